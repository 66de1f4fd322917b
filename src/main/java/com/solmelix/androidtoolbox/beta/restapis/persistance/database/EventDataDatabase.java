package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import u1.e_2;

/**
 * Abstract base; its concrete form is EventDataDatabase_Impl.
 */
public abstract class EventDataDatabase extends e_2 {}
