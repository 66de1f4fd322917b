/*
 * Plain span row with no logic; EventLog creates it open and closes it.
 */
package data;

/**
 * A row of table EventTime: one check-in to check-out span of an event (endTime 0 while open).
 */
public class EventTime {
    public long id;
    public String eventId;
    public long startTime;
    public long endTime;
}
