/*
 * Gson-mapped menu entry with its label, route, bottom placement flag, sort order, and enabled and
 * disabled icon strings.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class MenuItem {

    @SerializedName("text")
    public String text;

    @SerializedName("route")
    public String route;

    @SerializedName("is_bottom")
    public boolean is_bottom;

    @SerializedName("order")
    public int order;

    @SerializedName("icon_enabled")
    public String icon_enabled;

    @SerializedName("icon_disabled")
    public String icon_disabled;
}
