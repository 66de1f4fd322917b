/*
 * After bindService, onServiceConnected takes the ScreenCaptureService from its binder, stores a
 * link back to this connection and starts capture with the saved permission result. When capture
 * stops, the service calls unbind, which releases the binding and the fragment's reference.
 */
package screenshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmelix.androidtoolbox.beta.service.ScreenCaptureService;

/**
 * Binds the share screen to ScreenCaptureService and hands it the screen capture permission.
 */
public class ScreenCaptureConnection implements ServiceConnection {
    public final Context context;
    public final ScreenShareFragment fragment;
    public final int resultCode;
    public final Intent data;
    public ScreenCaptureService service;

    public ScreenCaptureConnection(Context context, ScreenShareFragment fragment, int resultCode, Intent data) {
        this.context = context;
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((ScreenCaptureService.CaptureBinder) binder).getService();
        // Set before capture starts, so the service can always reach unbind when capture ends.
        service.connection = this;
        service.startCapture(resultCode, data);
    }

    /** Ends the share's binding when the capture stops, so a new share starts afresh. */
    public void unbind() {
        context.unbindService(this);
        service = null;
        // With the fragment's reference cleared, the next share has to build a new connection.
        fragment.captureConnection = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service is dropped here; the fragment still holds this connection until unbind.
        service = null;
    }
}
