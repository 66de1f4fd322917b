/*
 * Sets up process-wide state in onCreate and shares it through static fields: the encrypted
 * logger, the session settings, crash reporting, the event hub and the screen in front. The
 * location tracking and network services are started last, after the hub and settings exist.
 * Static helpers reach the REST client, the brand colours and main-thread toasts. Several helpers
 * read instance, so they work only after onCreate has run.
 */
package com.solmelix.androidtoolbox.beta;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.api.ApiClient;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultScreenCaptureSource;
import app.api.ApiService;
import app.checkin.ToolboxSession;
import events.EventHub;
import events.EventHubImpl;
import zenvafen.EncryptedFileLogger;

import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: it holds the logger, the session, the event hub and the screen in front, and
 * starts the location tracking service, which subscribes to the hub.
 */
public class ToolBox extends Application {
    public static ToolBox instance;
    public static EncryptedFileLogger logger;
    public static ToolboxSession settings;
    public static Activity currentActivity;
    /**
     * Set when the user stops the screen share from its overlay.
     */
    public static final AtomicBoolean screenShareStopped = new AtomicBoolean(false);
    /** The running screen share's capture. */
    public static DefaultScreenCaptureSource screenCaptureSource;
    private static EventHub eventHub;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because BrandConfig colours and showToast read instance.
        instance = this;
        try {
            logger = new EncryptedFileLogger(this);
        } catch (Exception e) {
            // The app does not start without a logger; the original error is kept as the cause.
            throw new IllegalStateException("the log store cannot be opened", e);
        }
        settings = new ToolboxSession(this);
        // Crash reports carry the user and provider.
        com.bugsnag.android.Bugsnag.start(this);
        com.bugsnag.android.Bugsnag.addOnError(new app.checkin.ErrorEnricher());
        // Created before LocationTracker is started, because the tracker subscribes to this hub.
        eventHub = new EventHubImpl();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                // Keeps the newest screen so code without a context can reach it; the field is set
                // on create and again on resume.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed screen is still the current one. A screen that
                // closes after another has resumed therefore does not wipe the newer pointer.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        startService(new Intent(this, LocationTracker.class));
        // Sends what was stored while offline.
        startService(new Intent(this, com.solmelix.androidtoolbox.beta.service.NetworkService.class));
    }

    /**
     * The REST service of the current brand.
     */
    public static ApiService getRestClient() {
        // Looks up the client on every call, so it always follows whatever ApiClient currently
        // holds.
        return ApiClient.getInstance().service;
    }

    /**
     * The brand's look: its colours.
     */
    public static BrandConfig getConfig() {
        return BRAND_CONFIG;
    }

    private static final BrandConfig BRAND_CONFIG = new BrandConfig();

    public static final class BrandConfig {
        public int secondaryColor() {
            // Reads the colour resource on every call and needs the application instance to be
            // set.
            return instance.getColor(com.solmelix.AndroidToolbox.R.color.brand_secondary);
        }
    }

    /**
     * The event hub that carries the location actions.
     */
    public static EventHub getEventHub() {
        return eventHub;
    }

    public static void showToast(String message) {
        // Posted to the main looper, so any thread may call this method; the toast uses the
        // application as its context.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, message, Toast.LENGTH_SHORT).show());
    }

    /** A toast in the brand's look; the system toast carries no colours, so it is showToast. */
    public static void showBrandedToast(String message) {
        showToast(message);
    }

    public void onRequestFinished() {
        // Closes any loading dialog once a request has finished.
        dialogs.LoadingDialogs.dismiss();
    }
}
