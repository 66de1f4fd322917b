/*
 * Gson-mapped product list reply with a status flag, a message and an optional PromptDialogModel.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductsModel {

    /**
     * Starts null and stays null when the response has no products key, so callers must check
     * before iterating.
     */
    @SerializedName("products")
    private List<Product> products = null;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String msg;

    @SerializedName("prompt")
    public PromptDialogModel prompt;

    public String getMsg() {
        return msg;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }


}
