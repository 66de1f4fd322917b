/*
 * Carries one int value, set at construction and left public and mutable.
 */
package com.solmelix.androidtoolbox.beta.model;

public class RefreshEvent {
    public int eventRefresh;

    public RefreshEvent(int eventRefresh) {
        this.eventRefresh = eventRefresh;
    }
}
