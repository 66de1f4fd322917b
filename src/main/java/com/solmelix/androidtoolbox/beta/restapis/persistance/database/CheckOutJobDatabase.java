package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import u1.e_2;

/**
 * Abstract base; its concrete form is CheckOutJobDatabase_Impl.
 */
public abstract class CheckOutJobDatabase extends e_2 {}
