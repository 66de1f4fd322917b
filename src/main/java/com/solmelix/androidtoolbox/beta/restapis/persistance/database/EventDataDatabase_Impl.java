package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import java.util.HashMap;
import java.util.Set;

import u1.d_2;

public final class EventDataDatabase_Impl extends EventDataDatabase {
    /**
     * Each call builds a new d_2 with two empty maps and the name "EventData".
     */
    @Override
    public final d_2 a() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new d_2(this, hashMap, hashMap2, "EventData");
    }
}
