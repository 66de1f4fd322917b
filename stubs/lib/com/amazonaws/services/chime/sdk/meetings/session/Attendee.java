// Stand-in for the Amazon Chime SDK's Attendee (the SDK is not served): this device's seat in the
// meeting that /screen-share/join answers with.
package com.amazonaws.services.chime.sdk.meetings.session;

public class Attendee {
    public String AttendeeId;
    public String ExternalUserId;
    public String JoinToken;
}
