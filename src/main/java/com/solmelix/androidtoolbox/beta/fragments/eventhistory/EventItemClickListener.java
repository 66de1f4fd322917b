/*
 * Click handler bound to one history row. It forwards that row's event id to the adapter's
 * ItemListener.
 */
package com.solmelix.androidtoolbox.beta.fragments.eventhistory;

import android.view.View;

import java.util.Objects;

import data.EventHistoryItem;

public final class EventItemClickListener implements View.OnClickListener {
    public final EventHistoryItem item;
    public final EventHistoryAdapter adapter;

    public EventItemClickListener(EventHistoryAdapter adapter, EventHistoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the adapter when the click happens. requireNonNull throws if
        // the row was bound with a null item.
        EventHistoryAdapter.ItemListener listener = adapter.listener;
        Objects.requireNonNull(item);
        listener.onStartDestination(item.eventId);
    }
}
