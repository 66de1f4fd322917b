/*
 * Shows one row per EventHistoryItem: its name, status, start date, location and tracked hours.
 * The owning activity fills the public items list and the hoursByEvent map, then calls
 * notifyDataSetChanged. This class only reads them. Each bound row gets an EventItemClickListener,
 * which passes that row's event id to the ItemListener given at construction.
 */
package com.solmelix.androidtoolbox.beta.fragments.eventhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import data.EventHistoryItem;

public final class EventHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of EventHistoryItem. Position i in the list is row i, and getItemCount reports its
     * size.
     */
    public final ArrayList items = new ArrayList();
    public final ItemListener listener;
    /**
     * Maps an event id to its total tracked milliseconds. An event with no entry shows as 0hrs.
     */
    public final HashMap hoursByEvent = new HashMap();


    public EventHistoryAdapter(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Fills a recycled holder from items at position i and from hoursByEvent under that item's
     * event id.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        EventHistoryAdapter.EventViewHolder vh = (EventHistoryAdapter.EventViewHolder) viewHolder;
        EventHistoryItem vm = (EventHistoryItem) this.items.get(i);
        // A new listener is attached on every bind because RecyclerView reuses holders for other
        // positions, and a listener from an earlier bind would carry the wrong item.
        vh.topView.setOnClickListener(new EventItemClickListener(this, vm));

        Objects.requireNonNull(vm);
        vh.eventName.setText(vm.eventName);
        vh.eventStatus.setText(vm.eventStatus);

        // Date(long) takes epoch milliseconds. The pattern keeps only the day, in the device's
        // default time zone.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(vm.startTime));
        vh.eventTime.setText(formattedDate);

        vh.locationAddress.setText(vm.locationAddress);
        vh.locationName.setText(vm.locationName);

        // Tracked time in milliseconds
        Long hoursMs = (Long) hoursByEvent.get(vm.eventId);
        if (hoursMs != null) {
            float eventTimeMs = hoursMs.longValue();
            // The division runs in float because eventTimeMs is a float, so fractions survive:
            // 5,400,000 ms / 3,600,000 gives 1.5 and the row reads 1.5hrs. The %.1f format uses
            // the default locale, so the decimal separator follows the device.
            float eventTimeHrs = eventTimeMs / (1000 * 60 * 60);
            vh.hours.setText(String.format("%.1f", eventTimeHrs) + "hrs");
        } else {
            vh.hours.setText("0hrs");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so that RecyclerView adds the row itself. The parent is still
        // passed so the layout's parameters apply.
        View view = inflater.inflate(R.layout.event_history_item, parent, false);

        return new EventHistoryAdapter.EventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Callback for a tapped row, receiving that row's event id.
     */
    public interface ItemListener {
        void onStartDestination(String eventId);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding makes no repeated findViewById
     * calls.
     */
    public static final class EventViewHolder extends RecyclerView.ViewHolder {
        public final View topView;
        public final TextView eventName;
        public final TextView eventStatus;
        public final TextView eventTime;
        public final TextView locationName;
        public final TextView locationAddress;
        public final TextView hours;

        public EventViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.top);
            eventName = (TextView) view.findViewById(R.id.event_name);
            eventStatus = (TextView) view.findViewById(R.id.event_status);
            eventTime = (TextView) view.findViewById(R.id.event_time);
            locationName = (TextView) view.findViewById(R.id.location_name);
            locationAddress = (TextView) view.findViewById(R.id.location_address);
            hours = (TextView) view.findViewById(R.id.hours);
        }
    }
}
