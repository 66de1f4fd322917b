package com.solmelix.androidtoolbox.beta.model;

/**
 * A plain pair of strings. No format is enforced on latlng or time, and both fields are public as
 * well as exposed through accessors.
 */
public class LocationModel {

    public String latlng;
    public String time;

    public LocationModel(String latlng, String time) {
        this.latlng = latlng;
        this.time = time;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getTime() {
        return time;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
