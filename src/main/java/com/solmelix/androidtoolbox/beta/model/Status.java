/*
 * Gson model of a status reply: a status flag and an event_refresh flag.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("status")
    public boolean status;

    @SerializedName("event_refresh")
    public boolean event_refresh;

}
