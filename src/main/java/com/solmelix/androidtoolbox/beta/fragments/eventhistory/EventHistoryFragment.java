/*
 * Lists past events with their total tracked hours and opens TimeTrackingFragment for a tapped
 * event. onCreate builds the list and an adapter whose listener starts that activity with the
 * event id as the "eventID" extra. Each onStart reads all events and all time spans on a
 * background thread and sums each event's spans. It then posts both results to the main thread,
 * where the adapter's list and map are replaced together. The executor is shut down in onDestroy.
 */
package com.solmelix.androidtoolbox.beta.fragments.eventhistory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.fragments.timetracking.TimeTrackingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.handlers.MultiActionClickListener;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventDataDatabase;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventTimeDatabase;
import data.EventHistoryItem;
import data.EventLog;
import data.EventTime;

public class EventHistoryFragment extends androidx.appcompat.app.AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    /**
     * Single thread, so loads queued by repeated onStart calls run one after another rather than
     * at the same time.
     */
    public final ExecutorService executor;
    public RecyclerView recyclerView;
    public EventHistoryAdapter adapter;

    public EventHistoryFragment() {
        new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_history);
        // Records this activity in a static field on ToolBox.
        ToolBox.currentActivity = this;
        recyclerView = findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        EventHistoryFragment activity = this;
        EventHistoryAdapter adapter = new EventHistoryAdapter(new EventHistoryAdapter.ItemListener() {
            @Override
            public void onStartDestination(String eventId) {
                Intent intent = new Intent(activity, TimeTrackingFragment.class);
                // The key must match the one TimeTrackingFragment reads with getStringExtra.
                intent.putExtra("eventID", eventId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;

        findViewById(R.id.back).setOnClickListener(new MultiActionClickListener(this, 1));
    }

    @Override
    public final void onStart() {
        super.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ToolBox toolBox = ToolBox.instance;
                // The events, newest first, and the hours of each from its time spans.
                EventDataDatabase events = EventLog.events(toolBox);
                List<EventHistoryItem> items = events.events().getAll();
                events.close();
                EventTimeDatabase times = EventLog.times(toolBox);
                HashMap<String, Long> hours = new HashMap<>();
                for (EventTime span : times.times().getAll()) {
                    // A span whose endTime is 0 counts up to now. Example: spans 0 to 3,600,000
                    // and 7,200,000 to open, read at 9,000,000, give 3,600,000 plus 1,800,000 =
                    // 5,400,000 ms, shown as 1.5hrs.
                    long end = span.endTime != 0 ? span.endTime : System.currentTimeMillis();
                    // merge inserts the first span's length for an event id and adds each later
                    // span of the same id to that total.
                    hours.merge(span.eventId, end - span.startTime, Long::sum);
                }
                times.close();
                // The adapter's collections are changed only here on the main thread, so binding
                // never sees a half-filled list or map.
                runOnUiThread(() -> {
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    adapter.hoursByEvent.clear();
                    adapter.hoursByEvent.putAll(hours);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown rejects new tasks, but a load already queued still runs to its end.
        executor.shutdown();
    }
}
