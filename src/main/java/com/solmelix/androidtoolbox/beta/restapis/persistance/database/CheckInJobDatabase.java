package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import u1.e_2;

/**
 * Abstract base; its concrete form is CheckInJobDatabase_Impl.
 */
public abstract class CheckInJobDatabase extends e_2 {}
