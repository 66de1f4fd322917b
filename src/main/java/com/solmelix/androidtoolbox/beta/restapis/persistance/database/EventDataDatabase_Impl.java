/*
 * Room implementation for the EventData table, keyed by event id, with name, status, start time
 * and location text per event. openHelper gets the create statement and clearAllTables empties the
 * table. events returns a stateless store that reads and inserts through RoomTables on this
 * database.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import data.EventHistoryItem;

public final class EventDataDatabase_Impl extends EventDataDatabase {
    /**
     * Each call builds a new InvalidationTracker with two empty maps and the name "EventData".
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "EventData");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // eventId is the primary key, not a generated id, so each event has at most one row. What
        // a duplicate insert does depends on RoomTables.insert.
        return RoomTables.openHelper(config, this::internalInitInvalidationTracker,
                "CREATE TABLE IF NOT EXISTS EventData (eventId TEXT PRIMARY KEY NOT NULL, eventName TEXT, eventStatus TEXT, startTime INTEGER NOT NULL, locationName TEXT, locationAddress TEXT)");
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, "EventData");
    }

    @Override
    public EventDataStore events() {
        return new EventDataStore() {
            @Override
            public java.util.List<EventHistoryItem> getAll() {
                // Newest first: rows are sorted by startTime descending, so a start of 200 comes
                // before a start of 100.
                return RoomTables.query(EventDataDatabase_Impl.this, EventHistoryItem.class, "SELECT * FROM EventData ORDER BY startTime DESC");
            }

            @Override
            public void insert(EventHistoryItem row) {
                RoomTables.insert(EventDataDatabase_Impl.this, "EventData", row);
            }
        };
    }
}
