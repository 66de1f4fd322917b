/*
 * Gson-mapped reply to a drop-in request, holding a success flag, a message and the resulting
 * event id.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class DropInEvent {

    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;
    @SerializedName("event_id")
    public String eventId;

    public String getEventId() {
        return eventId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
