/*
 * Gson-mapped result of a location check. It holds the check-in state, event and store ids, a url,
 * and flags for geofence, logout, check-in permission and first check-in. It implements
 * Serializable so an instance can be put into an Intent or Bundle. Every flag is a primitive
 * boolean, so any flag key absent from the response reads as false.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LatLngModel implements Serializable {

    @SerializedName("checked_in_out_status")
    private String checkedInOutStatus;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("store_cid")
    private String storeCid;
    @SerializedName("status")
    private boolean status;
    @SerializedName("is_inside_geofence")
    private boolean isInsideGeofence;
    @SerializedName("goto_url")
    private String gotoUrl;
    @SerializedName("log_user_out")
    private boolean logUserOut;
    @SerializedName("can_checkin")
    private boolean canCheckin;
    @SerializedName("first_checkin")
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
     * Boxes the primitive field, so it never returns null.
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
