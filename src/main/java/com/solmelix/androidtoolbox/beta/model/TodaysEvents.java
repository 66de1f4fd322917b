/*
 * Gson model wrapping the todays_events list of Event objects.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TodaysEvents {

    @SerializedName("todays_events")
    public List<Event> todays_events;
}
