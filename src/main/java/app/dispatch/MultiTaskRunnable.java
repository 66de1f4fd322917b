package app.dispatch;

import android.view.View;
import android.widget.Toast;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;
import com.xodee.client.video.VideoFrameI420Buffer;

import java.util.concurrent.CountDownLatch;

import org.amazon.chime.webrtc.SurfaceTextureHelper;

import app.auth.ChatStateManager;
import app.camera.PendingFrame;
import app.camera.TrackerHolder;
import events.EventHub;
import events.EventHubImpl;
import tracking.LocationAction;

/**
 * Runs one of several unrelated actions chosen by kind. The payload must have the type that kind
 * casts to, or run throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object payload;

    public final int kind;

    public MultiTaskRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CaptureSession session = (CaptureSession) this.payload;
                session.finish(session);
                return;
            }
            case 1: {
                TrackerHolder holder = (TrackerHolder) this.payload;
                // Clearing scheduled under the lock lets a new run be queued. The pending frame is
                // taken and cleared before processing, so it is handled once.
                synchronized (holder.lock) {
                    holder.scheduled = null;
                    PendingFrame frame = holder.pendingFrame;
                    if (frame != null) {
                        holder.pendingFrame = null;
                        holder.processFrame(frame);
                    }
                    return;
                }
            }
            case 2: {
                ChatStateManager manager = (ChatStateManager) this.payload;
                Object lock = ChatStateManager.LISTENER_LOCK;
                manager.setActive(false);
                return;
            }
            case 3: {
                String message = (String) this.payload;
                Toast.makeText(ToolBox.instance, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 4:
                ((ReportErrorFragment) this.payload).loadingOverlay.setVisibility(View.GONE);
                ToolBox.showToast("Failed to send report!");
                return;
            case 5: {
                EventHub eventBus = ((LocationTracker) this.payload).eventBus;
                LocationAction action = LocationAction.ShortIntervalLocationUpdateEnds;
                ((EventHubImpl) eventBus).dispatch(action);
                return;
            }
            case 6:
                ((WebViewFragment.JsBridge) this.payload).fragment.webViewModel.setLoading(true);
                return;
            case 7:
                ((VideoFrameI420Buffer) this.payload).release();
                return;
            case 8:
                ((CountDownLatch) this.payload).countDown();
                return;
            // Any kind outside 0 to 8 lands here and must carry a SurfaceTextureHelper.
            default:
                SurfaceTextureHelper.g((SurfaceTextureHelper) this.payload);
                return;
        }
    }
}
