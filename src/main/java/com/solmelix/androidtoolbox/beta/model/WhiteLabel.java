package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Plain holder; every field starts null, and nothing here checks any of them.
 */
public class WhiteLabel {

    @b_2("code")
    public String code;

    @b_2("name")
    public String name;

    @b_2("baseUrl")
    public String baseUrl;

    @b_2("logoUrl")
    public String logoUrl;

    @b_2("socket_server")
    public String socket_server;

    @b_2("socket_secret")
    public String socket_secret;
}
