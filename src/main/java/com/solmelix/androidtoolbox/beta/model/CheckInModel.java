package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * Check-in result. Every field, including the boxed status, stays null when not populated.
 */
public class CheckInModel {

    @b_2("checked_in_out_status")
    private String checkedInOutStatus;
    @b_2("message")
    private String msg;
    @b_2("event_id")
    private String eventId;
    @b_2("store_cid")
    private String storeCid;
    @b_2("status")
    private Boolean status;
    @b_2("goto_url")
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

    /**
     * May return null. Unboxing the result directly throws NullPointerException.
     */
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
