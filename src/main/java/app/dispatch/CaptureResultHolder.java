/*
 * Pairs a camera config with the capture result it belongs to, holding both as final fields for a
 * result listener.
 */
package app.dispatch;

import android.hardware.camera2.CaptureResult;

import impl.CameraConfig;
import impl.CaptureResultListener;

public final class CaptureResultHolder implements CaptureResultListener {
    public final CameraConfig config;

    public final CaptureResult result;

    public CaptureResultHolder(CameraConfig config, CaptureResult result) {
        this.config = config;
        this.result = result;
    }
}
