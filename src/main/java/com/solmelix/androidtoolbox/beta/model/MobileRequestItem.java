package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Public fields, all null until assigned.
 */
public class MobileRequestItem {

    @b_2("id")
    public String id;

    @b_2("title")
    public String title;

    @b_2("message")
    public String message;
}
