// Stand-in for Bugsnag's error report (see Bugsnag.java): the error, its user and its metadata.
package com.bugsnag.android;

import java.util.HashMap;
import java.util.Map;

public final class Event {
    private final Throwable error;
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private String[] user = new String[3];

    Event(Throwable error) {
        this.error = error;
    }

    public Throwable getOriginalError() {
        return error;
    }

    public void setUser(String id, String email, String name) {
        user = new String[]{id, email, name};
    }

    /** id, email and name. */
    public String[] getUser() {
        // Bugsnag's own Event returns a User object here, not an array.
        return user.clone();
    }

    public void addMetadata(String section, String key, Object value) {
        metadata.computeIfAbsent(section, s -> new HashMap<>()).put(key, value);
    }

    public Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values != null ? values.get(key) : null;
    }
}
