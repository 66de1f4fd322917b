package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Both fields are primitives, so an unset value reads as false.
 */
public class Status {

    @b_2("status")
    public boolean status;

    @b_2("event_refresh")
    public boolean event_refresh;

}
