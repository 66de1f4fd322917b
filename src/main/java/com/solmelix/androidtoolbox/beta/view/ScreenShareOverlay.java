package com.solmelix.androidtoolbox.beta.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Class to handle visual code elements of an overlay window to show screen share status and provide
 * controls to end screen sharing service
 */
@SuppressLint("ViewConstructor")
public final class ScreenShareOverlay extends View {
    /** Context instance that was provided at construction of object */
    public Context context;
    /** {@link View} instance as a visual container for display of screen share status and control */
    public View shareView;
    /**
     * Separate small window holding the stop button, so it can take taps while the full-screen
     * frame lets them through.
     */
    public View stopView;
    /** {@link WindowManager.LayoutParams} window view properties for this object */
    public WindowManager.LayoutParams frameParams;
    /**
     * Window properties for stopView, which is touchable but never focusable.
     */
    public WindowManager.LayoutParams stopParams;
    /** {@link LayoutInflater} instance to dynamically generate a visual layout for dialog if needed */
    public LayoutInflater inflater;
    public WindowManager windowManager;
    /**
     * Full-screen container that shareView is inflated into.
     */
    public FrameLayout frame;

    /**
     * Creates a new object to manage ad hoc overlay display for screen share service usage
     * @param context - the context used to inflate the overlay views and obtain system services
     */
    public ScreenShareOverlay(Context context) {
        super(context);
        this.context = context;
        frame = new FrameLayout(context);
        // From Android 8.0, TYPE_APPLICATION_OVERLAY is required for overlay windows; earlier
        // releases use TYPE_PHONE.
        frameParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        frameParams.gravity = Gravity.CENTER;
        frameParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // 0.7 stays below the default 0.8 maximum obscuring opacity that Android 12 enforces, so
        // touches still pass through the overlay.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            frameParams.alpha = 0.7f;
        stopParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the top right so the stop button does not cover the middle of the screen.
        stopParams.gravity = Gravity.TOP|Gravity.RIGHT;
        stopParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            stopParams.alpha = 0.7f;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With a root given, inflate attaches to it and returns the root, so shareView is the
        // frame itself.
        shareView = inflater.inflate(R.layout.dialog_screenshare, frame);
        // No root, so the layout parameters of the layout's top element are not applied;
        // stopParams sizes this window.
        stopView = inflater.inflate(R.layout.dialog_stopsharebutton, null);
        // Tapping the stop icon ends screen sharing through the same path as any other caller.
        stopView.findViewById(R.id.imgStopScreenShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScreenShare();
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Stops screen sharing and removes the overlay views; failures are ignored
     */
    public void stopScreenShare() {
        try {
            // Release and stop wrap the state flag, in this order.
            ToolBox.screenCaptureSource.release();
            ToolBox.screenShareStopped.set(true);
            ToolBox.screenCaptureSource.stop();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // removeView throws for a view not attached to this window manager, which the catch
            // below absorbs.
            wm.removeView(frame);
            WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm2.removeView(stopView);
            stopView.invalidate();
            ViewGroup vg = (ViewGroup) stopView.getParent();
            // All steps share one try, so the first exception skips every later step.
            vg.removeAllViews();
        } catch (Exception e) {
            e.toString();
        }
    }
}
