/*
 * Room implementation for the CheckOutJob table, which stores an event id, coordinates as text and
 * a timestamp per row. openHelper gets the create statement and clearAllTables empties the table.
 * jobStore returns a stateless CheckOutJobStore that lists, inserts and deletes rows through
 * RoomTables on this database.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import entity.CheckOutJob;
import store.CheckOutJobStore;

public final class CheckOutJobDatabase_Impl extends CheckOutJobDatabase {
    /**
     * Each call builds a new InvalidationTracker with two empty maps and the name "CheckOutJob".
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "CheckOutJob");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // AUTOINCREMENT ids only grow, so ORDER BY id in getAll means insertion order. timestamp
        // must be set because it is NOT NULL.
        return RoomTables.openHelper(config, this::internalInitInvalidationTracker,
                "CREATE TABLE IF NOT EXISTS CheckOutJob (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT, latitude TEXT, longitude TEXT, timestamp INTEGER NOT NULL)");
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, "CheckOutJob");
    }

    @Override
    public CheckOutJobStore jobStore() {
        return new CheckOutJobStore() {
            @Override
            public java.util.List<CheckOutJob> getAll() {
                return RoomTables.query(CheckOutJobDatabase_Impl.this, CheckOutJob.class, "SELECT * FROM CheckOutJob ORDER BY id");
            }

            @Override
            public void insert(CheckOutJob row) {
                RoomTables.insert(CheckOutJobDatabase_Impl.this, "CheckOutJob", row);
            }

            @Override
            public void delete(CheckOutJob job) {
                // Matches on job.id alone, so pass a job that carries a stored row's id, such as
                // one returned by getAll.
                RoomTables.delete(CheckOutJobDatabase_Impl.this, "CheckOutJob", job.id);
            }
        };
    }
}
