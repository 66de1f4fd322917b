/*
 * Room database base whose times accessor returns an EventTimeStore that lists all EventTime rows
 * and inserts one.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import androidx.room.RoomDatabase;

public abstract class EventTimeDatabase extends RoomDatabase {
    public abstract EventTimeStore times();

    /** The table's rows. */
    public interface EventTimeStore {
        java.util.List<data.EventTime> getAll();

        void insert(data.EventTime row);
    }
}
