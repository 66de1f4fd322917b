package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import x9.b_2;

/**
 * requests is null, not empty, when never assigned.
 */
public class MobileRequest {

    @b_2("success")
    public boolean success;

    @b_2("message")
    public String message;

    @b_2("requests")
    public List<MobileRequestItem> requests;
}
