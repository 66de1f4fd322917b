/*
 * Gson-mapped event with start, end and pending check-in times, a name, a status, a location and
 * whether a check-in dialog is required. Equality and hashing use only event_id, so two copies of
 * one event loaded at different times match in lists and sets.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("start_time")
    public long start_time;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("event_id")
    public String event_id;

    @SerializedName("event_name")
    public String event_name;

    @SerializedName("require_checkin_dialog")
    public boolean require_checkin_dialog;

    /**
     * Nested object that is null when the key is absent.
     */
    @SerializedName("location_coordinates")
    public LocationCoordinates location_coordinates;

    @SerializedName("event_status")
    public String event_status;

    @SerializedName("pending_checkin_end_time")
    public long pending_checkin_end_time;

    @SerializedName("location_name")
    public String location_name;

    @SerializedName("location_address")
    public String location_address;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Example: two Events with event_id "a" but different names or times are equal, so a
        // HashSet keeps only one of them.
        Event event = (Event) o;
        // Two events without an id are equal, as their hash codes are.
        return Objects.equals(event_id, event.event_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(event_id);
    }
}
