package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import u1.e_2;

/**
 * Abstract base; its concrete form is CheckInInfoDatabase_Impl.
 */
public abstract class CheckInInfoDatabase extends e_2 {}
