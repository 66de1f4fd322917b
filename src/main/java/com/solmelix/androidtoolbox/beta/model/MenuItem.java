package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * One menu entry. order defaults to 0 and is_bottom to false when unset.
 */
public class MenuItem {

    @b_2("text")
    public String text;

    @b_2("route")
    public String route;

    @b_2("is_bottom")
    public boolean is_bottom;

    @b_2("order")
    public int order;

    @b_2("icon_enabled")
    public String icon_enabled;

    @b_2("icon_disabled")
    public String icon_disabled;
}
