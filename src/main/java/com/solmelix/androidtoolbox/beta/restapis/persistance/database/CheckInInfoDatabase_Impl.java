/*
 * Room implementation for the single CheckInInfo table. It gives its create statement to
 * RoomTables.openHelper and clears the table through RoomTables. It offers no store, so nothing
 * here reads or writes rows.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class CheckInInfoDatabase_Impl extends CheckInInfoDatabase {
    /**
     * Each call builds a new InvalidationTracker with two empty maps and the name "CheckInInfo".
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "CheckInInfo");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // IF NOT EXISTS makes the statement harmless when the table already exists. Ids come from
        // SQLite AUTOINCREMENT.
        return RoomTables.openHelper(config, this::internalInitInvalidationTracker,
                "CREATE TABLE IF NOT EXISTS CheckInInfo (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT)");
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, "CheckInInfo");
    }
}
