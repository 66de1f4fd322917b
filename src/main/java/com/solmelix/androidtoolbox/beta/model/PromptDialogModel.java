package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

public class PromptDialogModel {

    @b_2("title")
    private String title;

    @b_2("body")
    private String body;

    @b_2("action")
    private boolean action;

    @b_2("action_text")
    private String actionText;

    @b_2("action_url")
    private String actionUrl;

    @b_2("action_type")
    private String actionType;

    @b_2("cancelable")
    private boolean cancelable;

    /**
     * Returns null unless isAction is true, even when actionText itself is set.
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
     * An action counts only if the flag is set and text, url and type are all non-null.
     */
    public boolean isAction() {
        return action && actionText != null && actionUrl != null && actionType != null;
    }

    /**
     * Without a usable action the dialog is always cancelable. The cancelable flag matters only
     * when isAction is true.
     */
    public boolean isCancelable() {
        return !isAction() || cancelable;
    }

    /**
     * Only title and body are checked here. The action fields may be absent.
     */
    public boolean isValid() {
        return title != null && body != null;
    }

}
