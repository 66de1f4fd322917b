package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Getters only. Nothing in this class assigns the fields, so a plain new instance holds nulls.
 */
public class ImageModel {

    @b_2("element_id")
    private String elementId;
    @b_2("status")
    private String status;
    @b_2("image_url")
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
