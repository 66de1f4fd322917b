package com.solmelix.androidtoolbox.beta.model;

import java.io.Serializable;

import x9.b_2;

/**
 * Location-check result. All fields are Strings or booleans, so Serializable works without extra
 * handling, for example in an Intent extra. Unset flags read false.
 */
public class LatLngModel implements Serializable {

    @b_2("checked_in_out_status")
    private String checkedInOutStatus;
    @b_2("event_id")
    private String eventId;
    @b_2("store_cid")
    private String storeCid;
    @b_2("status")
    private boolean status;
    /**
     * The getter and setter are named getIsInsideGeofence and setIsInsideGeofence to match this
     * field name.
     */
    @b_2("is_inside_geofence")
    private boolean isInsideGeofence;
    @b_2("goto_url")
    private String gotoUrl;
    @b_2("log_user_out")
    private boolean logUserOut;
    @b_2("can_checkin")
    private boolean canCheckin;
    @b_2("first_checkin")
    private boolean firstCheckin;

    public boolean getCanCheckin() {
        return canCheckin;
    }

    public String getCheckedInOutStatus() {
        return checkedInOutStatus;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Boxes the primitive field, so this never returns null, unlike CheckInModel.getStatus.
     */
    public Boolean getFirstCheckin() {
        return firstCheckin;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public boolean getIsInsideGeofence() {
        return isInsideGeofence;
    }

    public boolean getStatus() {
        return status;
    }

    public String getStoreCid() {
        return storeCid;
    }

    public boolean isLogUserOut() {
        return logUserOut;
    }

    public void setCanCheckin(boolean canCheckin) {
        this.canCheckin = canCheckin;
    }

    public void setCheckedInOutStatus(String checkedInOutStatus) {
        this.checkedInOutStatus = checkedInOutStatus;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFirstCheckin(boolean firstCheckin) {
        this.firstCheckin = firstCheckin;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setIsInsideGeofence(boolean isInsideGeofence) {
        this.isInsideGeofence = isInsideGeofence;
    }

    public void setLogUserOut(boolean logUserOut) {
        this.logUserOut = logUserOut;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStoreCid(String storeCid) {
        this.storeCid = storeCid;
    }
}
