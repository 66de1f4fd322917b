package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import x9.b_2;

/**
 * products starts null rather than empty. getProducts returns this same list, so caller changes
 * show up here. prompt has no accessor.
 */
public class ProductsModel {

    @b_2("products")
    private List<Product> products = null;
    @b_2("status")
    private Boolean status;
    @b_2("message")
    private String msg;

    @b_2("prompt")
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
