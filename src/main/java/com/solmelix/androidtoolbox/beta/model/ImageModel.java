/*
 * Gson-mapped image record linking an element id to an image url and a status. It has no setters,
 * so only Gson fills it.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class ImageModel {

    @SerializedName("element_id")
    private String elementId;
    @SerializedName("status")
    private String status;
    @SerializedName("image_url")
    private String imageUrl;


    public String getElementId() {
        return elementId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }


}
