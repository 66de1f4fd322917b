package app.dispatch;

import android.os.HandlerThread;
import android.widget.Toast;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.xodee.client.video.VideoFrameTextureBuffer;

import app.api.TokenRefresh;
import app.camera.RefCountedResource;
import app.checkin.SessionManager;

/**
 * Runs one action picked by kind. The payload type must match what that case casts to.
 */
public final class MiscActionRunnable implements Runnable {
    public final Object payload;

    public final int kind;

    public MiscActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CameraController) this.payload).updateState();
                return;
            case 1: {
                RefCountedResource resource = (RefCountedResource) this.payload;
                synchronized (resource.lock) {
                    // The flag is set and listeners notified before the count check. The resource
                    // closes here only when nothing holds a reference.
                    resource.closing = true;
                    resource.listener.notifyClosing();
                    if (resource.refCount == 0) {
                        resource.close();
                    }
                    return;
                }
            }
            // quitSafely lets messages already due finish before the thread's looper stops.
            case 2:
                ((HandlerThread) this.payload).quitSafely();
                return;
            case 3: {
                String message = (String) this.payload;
                Toast.makeText(ToolBox.instance, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                int authState = ((SessionManager) this.payload).getAuthState();
                // Skips the token refresh for auth states 103 and 102.
                if (authState != 103 && authState != 102) {
                    TokenRefresh.getInstance().refresh();
                }
                return;
            }
            default:
                ((VideoFrameTextureBuffer) this.payload).release();
                return;
        }
    }
}
