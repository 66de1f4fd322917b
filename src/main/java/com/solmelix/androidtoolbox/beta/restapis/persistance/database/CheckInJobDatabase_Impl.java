/*
 * Room implementation for the CheckInJob table. openHelper gets the create statement,
 * clearAllTables empties the table, and jobStore returns a CheckInJobStore whose methods each go
 * through RoomTables on this database. The store keeps no state of its own, so each new store from
 * jobStore sees the same rows.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import entity.CheckInJob;
import store.CheckInJobStore;

public final class CheckInJobDatabase_Impl extends CheckInJobDatabase {
    /**
     * Each call builds a new InvalidationTracker with two empty maps and the name "CheckInJob".
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "CheckInJob");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // AUTOINCREMENT means SQLite never reuses an id and each new id is larger, so getAll's
        // ORDER BY id returns rows in insertion order. timestamp is the only NOT NULL data column.
        return RoomTables.openHelper(config, this::internalInitInvalidationTracker,
                "CREATE TABLE IF NOT EXISTS CheckInJob (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT, eventName TEXT, latitude TEXT, longitude TEXT, unitsCount TEXT, timestamp INTEGER NOT NULL, comment TEXT, photoPath TEXT, extraImageOne TEXT, extraImageTwo TEXT)");
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, "CheckInJob");
    }

    @Override
    public CheckInJobStore jobStore() {
        return new CheckInJobStore() {
            @Override
            public java.util.List<CheckInJob> getAll() {
                return RoomTables.query(CheckInJobDatabase_Impl.this, CheckInJob.class, "SELECT * FROM CheckInJob ORDER BY id");
            }

            @Override
            public void insert(CheckInJob row) {
                RoomTables.insert(CheckInJobDatabase_Impl.this, "CheckInJob", row);
            }

            @Override
            public void delete(CheckInJob job) {
                // Deletes by job.id only, so the job must carry the id of a stored row, such as
                // one from getAll. Its other fields are not compared.
                RoomTables.delete(CheckInJobDatabase_Impl.this, "CheckInJob", job.id);
            }
        };
    }
}
