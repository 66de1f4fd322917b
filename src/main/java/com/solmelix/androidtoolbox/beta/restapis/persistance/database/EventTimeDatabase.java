package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import u1.e_2;

/**
 * Abstract base; its concrete form is EventTimeDatabase_Impl.
 */
public abstract class EventTimeDatabase extends e_2 {}
