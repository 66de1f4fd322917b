/*
 * Listener body for the camera provider future.
 */
package app.dispatch;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

/**
 * Runs when the camera provider is ready: keeps it on the scanner screen and binds the camera.
 */
public final class CameraInitTask implements Runnable {
    public final ScanCodeActivity activity;
    public final ListenableFuture<ProcessCameraProvider> future;
    public final int kind;

    public CameraInitTask(ScanCodeActivity activity, ListenableFuture<ProcessCameraProvider> future, int kind) {
        this.activity = activity;
        this.future = future;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // get blocks until the future completes. A failure or interruption ends up in the log,
            // and the camera stays unbound.
            activity.cameraProvider = future.get();
            activity.bindCamera();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text null instead of throwing.
            ToolBox.logger.logWithTag("ScanCodeActivity.camera", String.valueOf(e.getMessage()));
        }
    }
}
