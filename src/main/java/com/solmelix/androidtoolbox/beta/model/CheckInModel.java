/*
 * Gson-mapped check-in or check-out response. It carries a status string, a message, event and
 * store ids, a success flag and a follow-up url. Gson fills the private fields by reflection
 * through the @SerializedName keys, so the setters are needed only for building an instance in
 * code.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class CheckInModel {

    @SerializedName("checked_in_out_status")
    private String checkedInOutStatus;
    @SerializedName("message")
    private String msg;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("store_cid")
    private String storeCid;
    /**
     * Boxed, so it is null when the response has no status key. Unboxing it without a check
     * throws.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("goto_url")
    private String gotoUrl;


    public String getCheckedInOutStatus() {
        return checkedInOutStatus;
    }

    public String getEventId() {
        return eventId;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStoreCid() {
        return storeCid;
    }

    public void setCheckedInOutStatus(String checkedInOutStatus) {
        this.checkedInOutStatus = checkedInOutStatus;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStoreCid(String storeCid) {
        this.storeCid = storeCid;
    }
}
