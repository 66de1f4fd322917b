/*
 * Serializable row for an unsent check-out: event, position as strings and time, kept through
 * CheckOutJobStore.
 */
package entity;

import java.io.Serializable;

/**
 * A check-out that could not be sent, kept in table CheckOutJob until NetworkService sends it.
 */
public class CheckOutJob implements Serializable {
    public long id;
    public String eventId;
    public String latitude;
    public String longitude;
    public long timestamp;

    @Override
    public String toString() {
        return "CheckOutJob{id=" + id + ", eventId=" + eventId + ", timestamp=" + timestamp + "}";
    }
}
