/*
 * Gson-mapped reply to a join request, carrying the Amazon Chime SDK Meeting and Attendee objects
 * with a success flag and a message.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.amazonaws.services.chime.sdk.meetings.session.Attendee;
import com.amazonaws.services.chime.sdk.meetings.session.Meeting;

import com.google.gson.annotations.SerializedName;

public class JoinMeetingResponse {

    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("success")
    public Boolean success;
    @SerializedName("meeting")
    public Meeting meetingResponse;
    @SerializedName("attendee")
    public Attendee attendee;
    @SerializedName("message")
    public String message;
}
