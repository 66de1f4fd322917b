/*
 * Gson-mapped dialog description. Its getters work out the dialog's behaviour from which fields
 * arrived.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class PromptDialogModel {

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("action")
    private boolean action;

    @SerializedName("action_text")
    private String actionText;

    @SerializedName("action_url")
    private String actionUrl;

    @SerializedName("action_type")
    private String actionType;

    @SerializedName("cancelable")
    private boolean cancelable;

    /**
     * Returns null unless isAction holds, even when actionText is set.
     */
    public String getActionText() {
        return isAction() ? actionText : null;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An action counts only when the flag is set and the text, url and type are all present.
     * Example: action true with actionUrl missing gives false.
     */
    public boolean isAction() {
        return action && actionText != null && actionUrl != null && actionType != null;
    }

    /**
     * Without a usable action the dialog is always cancelable. With one, the cancelable key
     * decides.
     */
    public boolean isCancelable() {
        return !isAction() || cancelable;
    }

    public boolean isValid() {
        return title != null && body != null;
    }

}
