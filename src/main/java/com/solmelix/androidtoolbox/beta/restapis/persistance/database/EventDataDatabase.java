/*
 * Room database base whose events accessor returns an EventDataStore. The store lists every
 * EventData row and inserts one row at a time.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import androidx.room.RoomDatabase;

public abstract class EventDataDatabase extends RoomDatabase {
    public abstract EventDataStore events();

    /** The table's rows. */
    public interface EventDataStore {
        java.util.List<data.EventHistoryItem> getAll();

        void insert(data.EventHistoryItem row);
    }
}
