package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Two public strings with no accessors, both null until assigned.
 */
public class LogoutModel {
    @b_2("status")
    public String status;

    @b_2("message")
    public String message;
}
