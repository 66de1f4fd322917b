/*
 * Gson-mapped response bundling token fields, a status flag, a tracking permission string, the
 * checked-in event and the menu lists for both check-in states.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class MenuProvider {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_in")
    public Integer expiresIn;

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("status")
    public boolean status;

    @SerializedName("track_permission")
    public String trackingPermission;

    @SerializedName("checked_in_event")
    public String checkedInEvent;

    @SerializedName("menu")
    public MenuItems menu;
}
