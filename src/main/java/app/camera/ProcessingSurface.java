/*
 * Exposes a FrameReader's input surface as this deferrable surface and checks each frame before
 * passing it to the processor. The constructor registers a listener on the reader that runs on the
 * given handler. Once the output surface's future succeeds, it makes one call on the processor
 * under the same lock that g uses.
 */
package app.camera;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;

import java.util.concurrent.Executor;

/**
 * Camera frames arrive on the FrameReader's surface. Only frames tagged with the capture stage's id
 * under tagKey reach the processor, and every frame is closed whichever way it goes.
 */
public final class ProcessingSurface extends DeferrableSurface {

    public final ImageAvailableCallback imageListener;
    public String tagKey;

    public final w.r_2 captureStage;

    public final w.q_2 processor;
    public final DeferrableSurface outputSurface;

    public final FrameReader imageReader;

    public final FrameReaderCallback cameraCaptureCallback;

    public final Surface inputSurface;
    public final Handler handler;

    /**
     * Once true, processFrame returns before taking any frame from the reader.
     */
    public boolean released = false;

    public final Object lock = new Object();

    public ProcessingSurface(int width, int height, int imageFormat, Handler handler, w.r_2 captureStage, w.q_2 processor, DeferrableSurface outputSurface, String tagKey) {
        new Size(width, height);
        this.imageListener = new ImageAvailableCallback(this, 1);
        this.outputSurface = outputSurface;
        this.handler = handler;
        y.b_2 handlerExecutor = new y.b_2(handler);
        FrameReader reader = new FrameReader(width, height, imageFormat);
        this.imageReader = reader;
        reader.setListener(this.imageListener, handlerExecutor);
        this.inputSurface = reader.getSurface();
        this.cameraCaptureCallback = reader.captureCallback;
        this.processor = processor;
        processor.c();
        this.captureStage = captureStage;
        this.tagKey = tagKey;
        s7.a_2 terminationFuture = outputSurface.c();
        z.c_2 surfaceCallback = new z.c_2() {
            @Override
            public final void c(Object result) {
                // Holding the lock keeps this call from interleaving with g.
                synchronized (ProcessingSurface.this.lock) {
                    ProcessingSurface.this.processor.b();
                }
            }

            @Override
            public final void a(Throwable e) {
                // A failure is only logged, and the processor call is skipped.
                CameraLog.error("ProcessingSurfaceTextur");
            }
        };
        Executor executor = a6.u_2.v();
        terminationFuture.e(new z.e_2.c_2<>(terminationFuture, surfaceCallback), executor);
        d().e(new p.q0_2(this, 1), a6.u_2.v());
    }

    @Override
    public final s7.a_2<Surface> g() {
        synchronized (this.lock) {
            // Wraps the same reader surface, set in the constructor, on every call.
            return z.e_2.c(this.inputSurface);
        }
    }

    public final void processFrame(w.b0_2 reader) {
        if (released) {
            return;
        }
        PendingFrame frame = null;
        try {
            // An IllegalStateException here is only logged; frame stays null and the call ends.
            frame = reader.f();
        } catch (IllegalStateException e) {
            CameraLog.error("ProcessingSurfaceTextur");
        }
        if (frame == null) {
            return;
        }
        FrameInfo info = frame.getInfo();
        // Frames with no info, or no tag under tagKey, are closed and skipped.
        if (info == null) {
            frame.close();
            return;
        }
        Integer tag = info.getTags().a(tagKey);
        if (tag == null) {
            frame.close();
            return;
        }
        // Only frames tagged for the capture stage are processed; others are dropped
        if (tag.intValue() != captureStage.getId()) {
            // With a stage id of 1, a frame tagged 2 is warned about and closed without
            // processing.
            CameraLog.warn("ProcessingSurfaceTextur");
            frame.close();
        } else {
            // The bundle pairs the frame with tagKey, and the bundle's frame is closed as soon as
            // the processor call returns.
            w.u0_2 bundle = new w.u0_2(frame, tagKey);
            processor.a(bundle);
            ((PendingFrame) bundle.b).close();
        }
    }
}
