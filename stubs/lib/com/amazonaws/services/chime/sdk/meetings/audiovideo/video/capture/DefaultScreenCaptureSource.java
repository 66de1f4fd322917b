// Stand-in for the Amazon Chime SDK's screen capture source (the SDK and its meeting media
// servers are not to be had): it holds the screen capture permission that the user granted and
// tells its observers when sharing starts and stops; no frames leave the device.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DefaultScreenCaptureSource {
    private final List<CaptureSourceObserver> observers = new ArrayList<>();
    private Intent permission;
    private boolean capturing;

    /**
     * The context and result code are ignored; Android needs the result code with the intent to
     * obtain a screen MediaProjection.
     */
    public DefaultScreenCaptureSource(Context context, int activityResultCode, Intent activityData) {
        this.permission = activityData;
    }

    public void addCaptureSourceObserver(CaptureSourceObserver observer) {
        observers.add(observer);
    }

    public void start() {
        if (permission == null) {
            throw new IllegalStateException("the capture source was released");
        }
        capturing = true;
        for (CaptureSourceObserver observer : new ArrayList<>(observers)) {
            observer.onCaptureStarted();
        }
    }

    public void stop() {
        if (capturing) {
            capturing = false;
            for (CaptureSourceObserver observer : new ArrayList<>(observers)) {
                observer.onCaptureStopped();
            }
        }
    }

    /** Gives up the screen capture permission; the source cannot start again. */
    public void release() {
        permission = null;
    }
}
