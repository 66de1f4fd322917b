package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class LocationCoordinates {

    @SerializedName("radius")
    public float radius;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lon")
    public double lon;
}
