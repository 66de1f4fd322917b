package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import x9.b_2;

/**
 * Separate lists for the checked-out and checked-in states. Either may be null.
 */
public class MenuItems {

    @b_2("checked_out")
    public List<MenuItem> checked_out;

    @b_2("checked_in")
    public List<MenuItem> checked_in;
}
