// Stand-in for the Amazon Chime SDK's Meeting (the SDK is not served): the meeting that
// /screen-share/join answers with.
package com.amazonaws.services.chime.sdk.meetings.session;

public class Meeting {
    public String MeetingId;
    public String ExternalMeetingId;
    public String MediaRegion;
}
