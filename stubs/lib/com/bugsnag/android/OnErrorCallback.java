// Stand-in for Bugsnag's error callback (see Bugsnag.java): false drops the report.
package com.bugsnag.android;

public interface OnErrorCallback {
    boolean onError(Event event);
}
