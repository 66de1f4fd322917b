package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

public class LocationCoordinates {

    @b_2("radius")
    public float radius;

    @b_2("lat")
    public double lat;

    @b_2("lon")
    public double lon;
}
