/*
 * Shows the time spans of one event, chosen by the "eventID" intent extra. onCreate clears the
 * toolbar title and queues a background lookup that posts the matching event's name back as the
 * title, then sets up the list and its adapter. Each onStart queues a read that keeps only this
 * event's spans and hands them to the adapter through the main-looper handler. Both tasks share
 * one single-thread executor, so the title lookup runs before the first span load.
 */
package com.solmelix.androidtoolbox.beta.fragments.timetracking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.TimeTrackingAdapter;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventDataDatabase;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventTimeDatabase;
import data.EventHistoryItem;
import data.EventLog;
import data.EventTime;
import app.ui.handlers.SubmitClickHandler;

public class TimeTrackingFragment extends androidx.appcompat.app.AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so the background tasks can post view updates.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TimeTrackingAdapter adapter;
    public String eventId;
    public RecyclerView recyclerView;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.time_tracking);
        ToolBox.currentActivity = this;

        TextView view = findViewById(R.id.toolbar_title);
        // Cleared first so no earlier title shows. It stays empty if no stored event matches the
        // id.
        view.setText("");
        // Null when the extra is absent. Then no event or span matches, since equals(null) returns
        // false.
        eventId = getIntent().getStringExtra("eventID");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                ToolBox toolBox = ToolBox.instance;
                String id = eventId;
                // The event's name is the title.
                EventDataDatabase events = EventLog.events(toolBox);
                for (EventHistoryItem item : events.events().getAll()) {
                    if (item.eventId.equals(id)) {
                        // If several stored events share the id, each one posts, and the last
                        // one's name is the title that remains.
                        handler.post(() -> view.setText(item.eventName));
                    }
                }
                events.close();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TimeTrackingAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new SubmitClickHandler(this, 4));
    }

    @Override
    public final void onStart() {
        super.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ToolBox toolBox = ToolBox.instance;
                String id = eventId;
                // The event's time spans, newest first.
                EventTimeDatabase times = EventLog.times(toolBox);
                List<EventTime> spans = new ArrayList<>();
                for (EventTime span : times.times().getAll()) {
                    if (span.eventId.equals(id)) {
                        spans.add(span);
                    }
                }
                times.close();
                // setItems runs on the main thread. An event with no spans gets an empty list.
                handler.post(() -> adapter.setItems(spans));
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
