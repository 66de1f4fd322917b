/*
 * Supplies the body of a future-backed capture session open: under the session's lock it acquires
 * the given surfaces, records the completer that will finish the future, and hands the session
 * callbacks to the releaser's delegate.
 */
package app.dispatch;

import android.hardware.camera2.CameraAccessException;

import androidx.camera.core.impl.DeferrableSurface;

import compat.SurfaceReleaser;
import futures.FutureAdapter;
import params.SessionCallbacks;
import util.Checks;

import java.util.List;

public final class CaptureSessionOpener implements FutureAdapter.CaptureSessionCallback {
    public final CaptureSession session;

    public final List surfaces;

    public final SurfaceReleaser closer;

    public final SessionCallbacks request;

    public CaptureSessionOpener(CaptureSession session, List surfaces, SurfaceReleaser closer, SessionCallbacks request) {
        this.session = session;
        this.surfaces = surfaces;
        this.closer = closer;
        this.request = request;
    }

    @Override
    public final Object openCaptureSession(FutureAdapter.CaptureSessionCompleter completer) throws CameraAccessException, DeferrableSurface.SurfaceClosedException {
        CaptureSession session = this.session;
        List surfaces = this.surfaces;
        SurfaceReleaser closer = this.closer;
        SessionCallbacks request = this.request;
        // Holding session.lock keeps acquisition, completer assignment and submission together
        // relative to other code locking the same object.
        synchronized (session.lock) {
            session.acquireSurfaces(surfaces);
            // A session stores only one completer; a second open on it fails this check.
            Checks.checkState(session.openCaptureSessionCompleter == null, "The openCaptureSessionCompleter can only set once!");
            session.openCaptureSessionCompleter = completer;
            closer.delegate.submit(request);
            return "openCaptureSession[session=" + session + "]";
        }
    }
}
