package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

/**
 * No equals or hashCode, so two instances compare by identity even when id and name match.
 */
public class Provider {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
