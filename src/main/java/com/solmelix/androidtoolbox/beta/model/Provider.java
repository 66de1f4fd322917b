package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * No equals or hashCode, so two instances compare by identity even when id and name match.
 */
public class Provider {

    @b_2("id")
    public String id;

    @b_2("name")
    public String name;
}
