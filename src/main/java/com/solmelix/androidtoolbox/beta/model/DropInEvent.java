package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Drop-in result. success is primitive, so it reads false when never set.
 */
public class DropInEvent {

    @b_2("success")
    public boolean success;

    @b_2("message")
    public String message;
    @b_2("event_id")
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
