package com.solmelix.androidtoolbox.beta.model;

import com.amazonaws.services.chime.sdk.meetings.session.Attendee;
import com.amazonaws.services.chime.sdk.meetings.session.Meeting;

import x9.b_2;

/**
 * success is a boxed Boolean and may be null. Meeting and Attendee are the imported SDK session
 * types.
 */
public class JoinMeetingResponse {

    @b_2("success")
    public Boolean success;
    @b_2("meeting")
    public Meeting meetingResponse;
    @b_2("attendee")
    public Attendee attendee;
    @b_2("message")
    public String message;
}
