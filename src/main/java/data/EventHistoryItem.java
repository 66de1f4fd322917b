/*
 * Plain holder with public fields and no logic; EventLog fills and rewrites it through
 * EventDataDatabase.
 */
package data;

/**
 * A row of table EventData: an event the user checked in to, as the history lists it.
 */
public class EventHistoryItem {
    public String eventId;
    public String eventName;
    public String eventStatus;
    /** Epoch milliseconds of the first check-in. */
    public long startTime;
    public String locationName;
    public String locationAddress;
}
