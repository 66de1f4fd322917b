/*
 * Room database base whose jobStore accessor returns the CheckInJob table's store.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import androidx.room.RoomDatabase;

import store.CheckInJobStore;

public abstract class CheckInJobDatabase extends RoomDatabase {
    public abstract CheckInJobStore jobStore();
}
