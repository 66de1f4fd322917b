/*
 * A Gson model filled by reflection through the SerializedName keys. With no setters it is
 * read-only after parsing, and any key missing from the JSON leaves its field null, including
 * type.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product search hit. type is "1" to "5" and picks the row colour.
 */
public class Product {

    @SerializedName("sku")
    private String sku;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("product_id")
    private String productId;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }
}
