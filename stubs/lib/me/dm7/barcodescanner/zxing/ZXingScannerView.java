// Stand-in for the me.dm7 ZXing scanner view (not served; it drives the camera, a device): a
// plain view that hands the results given to it to its handler.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler handler;
    private boolean running;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public void startCamera() {
        // Opens no camera and shows no preview, unlike the library view; results arrive only
        // through deliver.
        running = true;
    }

    public void stopCamera() {
        running = false;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        this.handler = handler;
        running = true;
    }

    /**
     * A decoded frame: handed to the handler while the camera runs, which then pauses until
     * resumeCameraPreview.
     */
    public void deliver(Result result) {
        if (running && handler != null) {
            running = false;
            handler.handleResult(result);
        }
    }
}
