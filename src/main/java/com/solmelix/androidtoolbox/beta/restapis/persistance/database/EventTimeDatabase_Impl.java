/*
 * Room implementation for the EventTime table, which holds start and end times tagged with an
 * event id. openHelper gets the create statement and clearAllTables empties the table. times
 * returns a stateless store that lists and inserts rows through RoomTables on this database.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import data.EventTime;

public final class EventTimeDatabase_Impl extends EventTimeDatabase {
    /**
     * Each call builds a new InvalidationTracker with two empty maps and the name "EventTime".
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "EventTime");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // One eventId may have several rows, each with its own start and end. AUTOINCREMENT ids
        // make getAll's ORDER BY id follow insertion order.
        return RoomTables.openHelper(config, this::internalInitInvalidationTracker,
                "CREATE TABLE IF NOT EXISTS EventTime (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT, startTime INTEGER NOT NULL, endTime INTEGER NOT NULL)");
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, "EventTime");
    }

    @Override
    public EventTimeStore times() {
        return new EventTimeStore() {
            @Override
            public java.util.List<EventTime> getAll() {
                return RoomTables.query(EventTimeDatabase_Impl.this, EventTime.class, "SELECT * FROM EventTime ORDER BY id");
            }

            @Override
            public void insert(EventTime row) {
                RoomTables.insert(EventTimeDatabase_Impl.this, "EventTime", row);
            }
        };
    }
}
