/*
 * Serializable row for an unsent check-in: event, position as strings, units, time, comment and up
 * to three photo paths. CheckInJobStore keeps it until it is sent.
 */
package entity;

import java.io.Serializable;

/**
 * A check-in that could not be sent, kept in table CheckInJob until NetworkService sends it.
 */
public class CheckInJob implements Serializable {
    public long id;
    public String eventId;
    /** The event's name as the prompt showed it; the event history lists it. */
    public String eventName;
    public String latitude;
    public String longitude;
    public String unitsCount;
    public long timestamp;
    public String comment;
    /** The store-front photo, and the two optional extra photos (null when not taken). */
    public String photoPath;
    public String extraImageOne;
    public String extraImageTwo;

    @Override
    public String toString() {
        // Prints only id, event and timestamp; position, comment and photos are left out.
        return "CheckInJob{id=" + id + ", eventId=" + eventId + ", timestamp=" + timestamp + "}";
    }
}
