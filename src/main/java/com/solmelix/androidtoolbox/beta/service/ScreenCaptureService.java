/*
 * Runs the screen share as a foreground service. onCreate promotes it at once with a
 * low-importance notification; a bound client then passes the capture permission to startCapture,
 * and the capture source calls back into this service. When capture starts, the overlay is added
 * to the window. When it stops, the service drops its notification, releases the share screen's
 * binding and stops itself. The static running flag lets other code see whether a share is in
 * progress.
 */
package com.solmelix.androidtoolbox.beta.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.WindowManager;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.CaptureSourceObserver;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultScreenCaptureSource;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.ScreenShareOverlay;

import screenshare.ScreenCaptureConnection;

/**
 * Shares the screen while it runs: a foreground service that starts the capture the user allowed,
 * shows the overlay with its stop button, and ends when the capture stops.
 */
public class ScreenCaptureService extends Service implements CaptureSourceObserver {
    private static final String CHANNEL_ID = "screen_share";
    /**
     * True from onCreate until the capture stops or the service is destroyed; being static, it can
     * be read without binding.
     */
    private static boolean running;
    /**
     * Null until onCaptureStarted builds it.
     */
    public ScreenShareOverlay overlay;
    /** The share screen's binding; it ends with the capture, so the service can stop. */
    public ScreenCaptureConnection connection;

    public static boolean isServiceRunning() {
        return running;
    }

    /** What a bound client gets: this service. */
    public final class CaptureBinder extends Binder {
        public ScreenCaptureService getService() {
            return ScreenCaptureService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, getString(R.string.screen_share), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.screen_share))
                .build();
        startForeground(4, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CaptureBinder();
    }

    /** Starts sharing with the permission that the screen capture request returned. */
    public void startCapture(int resultCode, Intent data) {
        DefaultScreenCaptureSource source = new DefaultScreenCaptureSource(this, resultCode, data);
        source.addCaptureSourceObserver(this);
        // The source is stored in ToolBox and screenShareStopped is reset before start is called,
        // so both already reflect the new share when start runs.
        ToolBox.screenCaptureSource = source;
        ToolBox.screenShareStopped.set(false);
        source.start();
    }

    @Override
    public void onCaptureStarted() {
        overlay = new ScreenShareOverlay(this);
        WindowManager windowManager = getSystemService(WindowManager.class);
        windowManager.addView(overlay.frame, overlay.frameParams);
        windowManager.addView(overlay.stopView, overlay.stopParams);
    }

    @Override
    public void onCaptureStopped() {
        stopForeground(STOP_FOREGROUND_REMOVE);
        running = false;
        // Unbinding removes the share screen's client and stopSelf ends the started state;
        // together they let the service be destroyed.
        if (connection != null) {
            connection.unbind();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
