// Stand-in for the Amazon Chime SDK's capture observer (the SDK is not served).
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture;

public interface CaptureSourceObserver {
    void onCaptureStarted();

    /**
     * No onCaptureFailed, which the Chime SDK's observer also has.
     */
    void onCaptureStopped();
}
