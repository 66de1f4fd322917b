/*
 * Holds one socket message as Gson maps it through the @SerializedName keys, and answers what kind
 * of message it is. Most action checks compare the action string with a fixed value and return
 * false when it is null. Other checks read primitive flags, or Boolean wrappers that count null as
 * false. toString turns the object back into JSON with a new Gson.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class SocketData {

    @SerializedName("action")
    public String action;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("subscriber_abbrev")
    public String subscriber_abbrev;
    @SerializedName("other_username")
    public String other_username;

    @SerializedName("event_type")
    public String eventType;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("event_name")
    public String eventName;

    /**
     * Boxed, so a missing "is_event_action" key stays null. Read it through isEventAction(), which
     * treats null as false.
     */
    @SerializedName("is_event_action")
    public Boolean isEventAction;

    /**
     * Primitive flags like this read false when their key is missing from the JSON.
     */
    @SerializedName("trigger_wifi_scan")
    public boolean triggerWifiScan;

    @SerializedName("check_in")
    public boolean checkIn;

    @SerializedName("open_dialog")
    public boolean openDialog;

    @SerializedName("is_support_tech")
    public Boolean isSupportTech;

    @SerializedName("device_token")
    public String deviceToken;

    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;

    @SerializedName("feedback_type")
    public String betaFeedbackType;
    @SerializedName("allow_support_requests")
    public Boolean allow_support_requests;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("checked_in")
    public List<MenuItem> checkedInMenu;
    @SerializedName("checked_out")
    public List<MenuItem> checkedOutMenu;

    @SerializedName("location_id")
    public String locationId;
    @SerializedName("location_body")
    public String locationBody;
    @SerializedName("force_logout")
    public Boolean isForceLogout;

    @SerializedName("refresh")
    public Boolean refresh;

    /**
     * Null-safe: false when no feedback_type was received, and false for a null argument because
     * equals(null) is false.
     */
    public boolean checkFeedbackType(String type) {
        return betaFeedbackType != null && betaFeedbackType.equals(type);
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public Boolean getRefresh() {
        return refresh;
    }

    /**
     * Substitutes "event" for a missing event_type, so isManagerEvent can call equals with no null
     * check.
     */
    public String getEventType() {
        if (eventType == null) {
            return "event";
        }
        return eventType;
    }

    /**
     * Each action check tests action for null first, so a message with no action key matches none
     * of them.
     */
    public boolean isBetaFeedback() {
        return action != null && action.equals("beta_feedback");
    }

    public boolean isWifiScan() {
        return action != null && action.equals("wifi_scan");
    }

    public boolean isMobileRequest() {
        return action != null && action.equals("mobile_request");
    }

    public boolean isNewChatRoom() {
        return action != null && action.equals("new_chat_room");
    }

    public boolean isMessage() {
        return action != null && action.equals("message");
    }

    public boolean isLogout() {
        return action != null && action.equals("logout");
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public boolean isCheckInProcess() {
        return "check_in_process".equals(action);
    }

    public boolean isOpenDialog() {
        return openDialog;
    }

    public boolean isEventAction() {
        return isEventAction != null && isEventAction;
    }

    /**
     * Example: event_type "drop_in" gives true. A missing event_type becomes "event" and gives
     * false.
     */
    public boolean isManagerEvent() {
        return getEventType().equals("mgt") || getEventType().equals("drop_in");
    }

    public boolean isSupportTech() {
        return isSupportTech != null && isSupportTech;
    }

    /**
     * The update_menu action alone is not enough: if checked_in or checked_out is missing, the
     * message is not a menu update.
     */
    public boolean isUpdateMenu(){
        return action != null && action.equals("update_menu") &&
               checkedInMenu != null && checkedOutMenu != null;
    }

    /**
     * manager_drop_in counts only when location_id and location_body are both present. The
     * constant-first equals also covers a null action.
     */
    public boolean isManagerDropIn(){
        return "manager_drop_in".equals(action) &&
               locationId != null && locationBody != null;
    }

    public void setCheckIn(boolean in) {
        checkIn = in;
    }

    public void setEventId(String id) {
        eventId = id;
    }

    public void setEventName(String name) {
        eventName = name;
    }

    public void setOpenDialog(boolean yn) {
        openDialog = yn;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String toString() {
        // Each call makes a new Gson, which writes fields under their JSON key names and, with its
        // default settings, leaves out null fields.
        return new Gson().toJson(this);
    }
}
