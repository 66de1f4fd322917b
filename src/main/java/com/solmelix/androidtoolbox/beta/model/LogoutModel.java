/*
 * Gson-mapped logout reply with a status string and a message.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class LogoutModel {
    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}
