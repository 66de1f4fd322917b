package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import x9.b_2;

/**
 * The list stays null, not empty, until something assigns it.
 */
public class TodaysEvents {

    @b_2("todays_events")
    public List<Event> todays_events;
}
