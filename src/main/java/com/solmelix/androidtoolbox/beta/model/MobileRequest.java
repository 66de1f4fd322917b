/*
 * Gson-mapped reply with a success flag, a message and a list of MobileRequestItem entries.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MobileRequest {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("requests")
    public List<MobileRequestItem> requests;
}
