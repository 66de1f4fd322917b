/*
 * Gson-mapped pair of menu lists, one for the checked-out state and one for the checked-in state.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MenuItems {

    @SerializedName("checked_out")
    public List<MenuItem> checked_out;

    @SerializedName("checked_in")
    public List<MenuItem> checked_in;
}
