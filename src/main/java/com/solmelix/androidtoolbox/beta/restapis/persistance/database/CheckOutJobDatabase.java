/*
 * Room database base whose jobStore accessor returns the CheckOutJob table's store.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import androidx.room.RoomDatabase;

import store.CheckOutJobStore;

public abstract class CheckOutJobDatabase extends RoomDatabase {
    public abstract CheckOutJobStore jobStore();
}
