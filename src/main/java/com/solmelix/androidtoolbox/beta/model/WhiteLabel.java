/*
 * Gson model of a white-label configuration: code, name, base and logo URLs, and socket server and
 * secret strings, under their JSON key names.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class WhiteLabel {

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("baseUrl")
    public String baseUrl;

    @SerializedName("logoUrl")
    public String logoUrl;

    @SerializedName("socket_server")
    public String socket_server;

    @SerializedName("socket_secret")
    public String socket_secret;
}
