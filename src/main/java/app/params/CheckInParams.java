/*
 * Immutable holder built for one check-in request, whose toString gives a single log line.
 */
package app.params;

/**
 * The values of one check-in request, for the log.
 */
public final class CheckInParams {
    public final String userId;
    public final String sessionId;
    public final String latitude;
    public final String longitude;
    public final String eventId;
    public final String units;
    public final String photoPath;

    public CheckInParams(String userId, String sessionId, String latitude, String longitude, String eventId,
                         String units, String photoPath) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.eventId = eventId;
        this.units = units;
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        // Leaves the user and session ids out of the log line; a null field prints as null.
        return "event=" + eventId + ", units=" + units + ", lat=" + latitude + ", lon=" + longitude + ", photo=" + photoPath;
    }
}
