package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * expiresIn is boxed and may be null. status is primitive and defaults to false. menu carries both
 * state lists.
 */
public class MenuProvider {

    @b_2("access_token")
    public String accessToken;

    @b_2("expires_in")
    public Integer expiresIn;

    @b_2("token_type")
    public String tokenType;

    @b_2("status")
    public boolean status;

    @b_2("track_permission")
    public String trackingPermission;

    @b_2("checked_in_event")
    public String checkedInEvent;

    @b_2("menu")
    public MenuItems menu;
}
