/*
 * Room database base for the CheckInInfo table; it declares no store accessor.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import androidx.room.RoomDatabase;

public abstract class CheckInInfoDatabase extends RoomDatabase {}
