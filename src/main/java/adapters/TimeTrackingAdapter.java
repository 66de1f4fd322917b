/*
 * Shows EventTime spans in a RecyclerView, one row per span, each inflated from
 * time_tracking_item. setItems replaces the whole list and redraws every row. onBindViewHolder
 * formats each span's times and its length in hours when the row is bound. An endTime of 0 marks a
 * span still open: it gets an empty check-out and is measured up to the current clock.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;

import data.EventTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The time spans of one event: check-in and check-out times and the hours between them; an open
 * span shows no check-out.
 */
public final class TimeTrackingAdapter extends RecyclerView.Adapter<TimeTrackingAdapter.SpanViewHolder> {
    public final List<EventTime> items = new ArrayList<>();

    /**
     * Copies the given spans into items rather than keeping the caller's list, so later changes to
     * that list do not reach the adapter unseen.
     */
    public void setItems(List<EventTime> spans) {
        items.clear();
        items.addAll(spans);
        notifyDataSetChanged();
    }

    @Override
    public SpanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_tracking_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SpanViewHolder holder, int position) {
        EventTime span = items.get(position);
        // Locale.US keeps digits and separators the same on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        holder.startTime.setText(format.format(new Date(span.startTime)));
        holder.endTime.setText(span.endTime != 0 ? format.format(new Date(span.endTime)) : "");
        // An open span is measured to now, so its hours change only when the row is bound again.
        long end = span.endTime != 0 ? span.endTime : System.currentTimeMillis();
        // Milliseconds become hours with one decimal: a span from 09:00 to 11:30 is 9,000,000 ms,
        // and 9,000,000 / 3,600,000 = 2.5, shown as 2.5hrs.
        holder.hours.setText(String.format(Locale.US, "%.1fhrs", (end - span.startTime) / 3600000f));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three text views of one row, looked up once when the row view is created so
     * binding does not search the view tree again.
     */
    public static final class SpanViewHolder extends RecyclerView.ViewHolder {
        public final TextView startTime;
        public final TextView endTime;
        public final TextView hours;

        public SpanViewHolder(View view) {
            super(view);
            startTime = view.findViewById(R.id.start_time);
            endTime = view.findViewById(R.id.end_time);
            hours = view.findViewById(R.id.hours);
        }
    }
}
