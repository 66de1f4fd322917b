/*
 * Static helpers used across the check-in app. They cover permission checks and requests,
 * notifications and alert dialogs, keyboard and unit helpers, URL classification, logout, and the
 * start, stop and gating of location tracking and check-in prompts. Most helpers read global state
 * from ToolBox.settings, AppState.INSTANCE and CheckInUtil.appContext instead of taking it as
 * arguments, so their results depend on the session and app state at call time.
 * startLocationTracking sets appReady, and both isTrackingEnabled and launchCheckInDialog require
 * it, so check-in prompts stay blocked until tracking has started.
 */
package app.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import actions.LocationAction;
import app.ui.list.ListItem;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.service.ToolboxFirebaseMessagingService;
import com.solmelix.androidtoolbox.beta.utils.MyContentProvider;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;
import com.solmelix.androidtoolbox.beta.view.Splash;
import events.EventHubImpl;
import listeners.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

public final class AppUtils {

    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};

    /**
     * The only permission set that hasPermissions and requestPermissions check, so a permission
     * added here becomes both required and requested.
     */
    public static final String[] runtimePermissions = {"android.permission.WAKE_LOCK", "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Result codes of the scanner: the result was handled there, or a menu route was picked.
     */
    public static final int SCAN_HANDLED = 995;
    public static final int ROUTE_ON_MENU_ITEM_CLICK = 994;

    /**
     * The view of the scan panel, when one is shown over the scanner.
     */
    public static View viewFinder;

    /**
     * True only while viewFinder holds a panel view; the result follows whatever was last assigned
     * to that static field.
     */
    public static boolean canInject() {
        return viewFinder != null;
    }

    /**
     * A null code gives false instead of throwing. String.matches must match the whole string, so
     * match("AB12", "[A-Z]+") is false even though "AB" fits the pattern.
     */
    public static boolean match(String code, String regex) {
        return code != null && code.matches(regex);
    }

    public interface Callback {
        void run();
    }

    public interface StringConsumer {
        void accept(String value);
    }

    public interface LinkHandler<Result> {
        void handleDeepLink(Object link);
    }

    public interface ResultListener<T extends ListItem> {
        void onResult(ListItem object);
    }



    /**
     * Inserts one row whose "name" column is "toolbox" into the MyContentProvider URI; each call
     * inserts again and does no check for an existing row.
     */
    public static void registerApp(Context context) {
        ContentValues values = new ContentValues();
        values.put("name", "toolbox");
        context.getContentResolver().insert(MyContentProvider.CONTENT_URI, values);
    }


    /**
     * Posts a notification that opens Splash when tapped. It always uses notification id 99, so
     * each new call replaces the previous notification instead of stacking another one.
     */
    public static void showNotification(Activity context, String title, String body) {
        Intent intent = new Intent(context, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. Request code 88
        // together with the same Splash intent makes repeated calls reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 88, intent, PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the one given to the NotificationChannel created below, or
        // the notification is posted to a channel that does not exist on Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "fb_notification_channel_id");
        notificationBuilder.setSmallIcon(R.drawable.ic_build); //a resource for your custom small icon
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo)); //the "large" icon
        notificationBuilder.setTicker("Notification from " + ToolBox.settings.getBrandName());
        notificationBuilder.setContentTitle(title); //the "title" value sent in the notification
        notificationBuilder.setContentText(body); //ditto
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels only exist from API 26 (O). The channel is created before notify on every
            // call, so it is in place before the first post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                NotificationChannel channel = new NotificationChannel("fb_notification_channel_id", ToolBox.instance.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, attributes);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(99, notificationBuilder.build()); //the id is whatever you wanna use it for later.
        }
    }

    /**
     * Shows a dialog with a positive button only when positiveText is non-null, and a red Cancel
     * button only when isCancelable is true. If isCancelable is false and positiveText is null,
     * the dialog has no buttons and cannot be dismissed by back or an outside tap. Any exception,
     * such as showing on a finished activity, is printed and swallowed, so the caller gets no
     * signal of failure.
     */
    public static void showAlertDialog(Context context, String title, String message, @Nullable String positiveText, Callback callback, boolean isCancelable) {
        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            if (positiveText != null) {
                alertDialogBuilder.setPositiveButton(positiveText, new DialogClickListener(callback, 2));
            }

            if (isCancelable) {
                alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), DismissListener.INSTANCE);
            }

            alertDialogBuilder.setCancelable(isCancelable);
            AlertDialog alertDialog = alertDialogBuilder.create();

            // Dialog buttons only exist once the dialog is shown, so the negative button is
            // recolored from the show listener rather than right after create().
            if (isCancelable) {
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface arg0) {

                        Button btn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btn.setTextColor(Color.RED);
                    }
                });
            }

            alertDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same behavior as showAlertDialog, under a second name.
     */
    public static void showAlert(Context context, String title, String message, @Nullable String positiveText, Callback callback, boolean isCancelable) {
        showAlertDialog(context, title, message, positiveText, callback, isCancelable);
    }

    /**
     * Scales by the horizontal physical dpi divided by 160. For example, with xdpi 320 the factor
     * is 2.0, so 10 dp becomes Math.round(20.0) = 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        float px = context.getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round(dp * px);
    }

    /**
     * Tracking counts as enabled only when all three hold: the user is logged in, the stored
     * location permission state is not "no_track", and appReady is true. startLocationTracking is
     * what sets appReady.
     */
    public static boolean isTrackingEnabled() {
        String activationState = ToolBox.settings.getLocationPermission();
        boolean userLoggedIn = ToolBox.settings.isLoggedIn();
        boolean appReady = AppState.INSTANCE.appReady.getValue();

        String.valueOf(appReady);
        String.valueOf(userLoggedIn);
        return userLoggedIn && !activationState.equals("no_track") && appReady;
    }

    /**
     * First tries the market: scheme for this package. If no app can handle that scheme, it falls
     * back to the web store page. FLAG_ACTIVITY_NEW_TASK lets both starts run from
     * ToolBox.instance rather than from an Activity.
     */
    public static void openAppStore() {
        ToolBox.logger.log("UTILS: user directed to the app store");
        String appPackageName = ToolBox.instance.getPackageName();
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ToolBox.instance.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ToolBox.instance.startActivity(i);
        }
    }

    /**
     * Stops at the first runtimePermissions entry that is not granted. An empty array would yield
     * true.
     */
    public static boolean hasPermissions(Activity activity) {

        for (String permission : runtimePermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ToolBox.logger.log("UTILS: hasPermissions ? false");
                return false;
            }
        }
        ToolBox.logger.log("UTILS: hasPermissions ? true");
        return true;
    }

    /**
     * The context must be an Activity, since it is cast to one. If nothing has focus, a new View
     * is used so the call still has a view to take a window token from.
     */
    public static void hideKeyboard(Context context) {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view == null)
                view = new View(context);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A URL with no host, such as a relative path, is never external. Otherwise it is external
     * when its host differs from the base URL's host and it is not one of the support hosts, so
     * support pages are treated as internal.
     */
    public static boolean isExternalUrl(String url) {
        Uri base = Uri.parse(ToolBox.settings.getBaseUrl());
        Uri uri = Uri.parse(url);
        boolean outside = uri.getHost() != null && !base.getHost().equals(uri.getHost());
        return outside && !isSupportUrl(url);
    }

    /**
     * Any exception from the LocationManager leaves the result false, so "unknown" and "off" look
     * the same to callers.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean gpsEnabled = false;
        ToolBox.logger.log("UTILS: checking isGPSEnabled...");
        LocationManager lm = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ToolBox.logger.log("UTILS: isGPSEnabled threw Exception, e = " + ex);
            ex.printStackTrace();
        }
        ToolBox.logger.log("UTILS: isGPSEnabled ? " + gpsEnabled);
        return gpsEnabled;
    }

    /**
     * Requires both a logged-in user and the exact permission state "optional"; any other state,
     * including "no_track", gives false.
     */
    public static boolean isTrackingOptional() {
        String activationState = ToolBox.settings.getLocationPermission();
        boolean userLoggedIn = ToolBox.settings.isLoggedIn();
        return userLoggedIn && activationState.equals("optional");
    }

    /**
     * Reports false when the PowerManager cannot be obtained, and logs that case separately from a
     * real false.
     */
    public static boolean isPowerSaverOn(Context context) {
        ToolBox.logger.log("UTILS: checking isPowerSaverModeOn...");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isInPowerSaveMode = false;
        if (powerManager != null) {
            isInPowerSaveMode = powerManager.isPowerSaveMode();
        } else {
            ToolBox.logger.log("UTILS: isPowerSaverModeOn, failed to access PowerManager");
        }
        ToolBox.logger.log("UTILS: isPowerSaverModeOn ? " + isInPowerSaveMode);
        return isInPowerSaveMode;
    }

    /**
     * Compares only the host, with exact equality against the two fixed hosts. Scheme and path are
     * ignored, and a subdomain of either host does not match.
     */
    public static boolean isSupportUrl(String url) {
        Uri zendesk = Uri.parse("https://helpdesk.example/");
        Uri zendeskSDK = Uri.parse("https://support.example");

        Uri uri = Uri.parse(url);

        return uri.getHost() != null && (
                uri.getHost().equals(zendesk.getHost()) ||
                        uri.getHost().equals(zendeskSDK.getHost()));
    }

    /**
     * The order matters. The push token is deleted and tracking stopped while the session still
     * exists. The current activity is captured before the state and session are cleared. Its task
     * is then finished, and Splash starts with the "logout_user" extra in a new, cleared task so
     * no old screen stays on the back stack. A null current activity throws inside the try and is
     * only printed, so the Splash start still happens.
     */
    public static void logout() {
        ToolboxFirebaseMessagingService.deleteToken();
        stopLocationTracking();
        Activity activity = ToolBox.currentActivity;
        AppState.INSTANCE.resetState();
        ToolBox.settings.clearSession();
        Intent intent = new Intent(ToolBox.instance, Splash.class);
        intent.putExtra("logout_user", "true");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            if (!activity.isFinishing()) {
                activity.finishAffinity();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ToolBox.instance.startActivity(intent);
    }

    /**
     * activityName must be a fully qualified class name. ClassNotFoundException goes to the
     * caller, and a null context opens nothing.
     */
    public static void openActivityByName(Context context, String activityName) throws ClassNotFoundException {
        if (context != null) {
            Class<?> toOpen = Class.forName(activityName);
            Intent intent = new Intent(context, toOpen);
            ToolBox.logger.log("openActivityWithName.CurrentClassName:" + context.getClass().getName());
            context.startActivity(intent);
        }
    }

    /**
     * The context must be a NavigationDrawer. When the fragment manager has already saved its
     * state, the transaction is built but never committed, so the replacement is silently dropped
     * instead of throwing.
     */
    public static void replaceFragment(Context context, Fragment fragment) {

        FragmentManager fragmentManager = ((NavigationDrawer) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_placeholder, fragment);
        boolean stateSaved = fragmentManager.isStateSaved();
        if (!stateSaved) {
            transaction.commit();
        }
    }

    /**
     * Requests only the runtimePermissions not yet granted, under request code 111, which the
     * activity's result callback receives. When all are granted, no request is made.
     */
    public static void requestPermissions(Activity activity){
        ToolBox.logger.log("UTILS: app requested runtime permissions");
        ToolBox.logger.log("UTILS: ******" + activity.getClass().toString() + "*********");

        List<String> notGranted = new ArrayList<>();
        String[] permissions = runtimePermissions;

        for (String runtimePermission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, runtimePermission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(runtimePermission);
            }
        }
        if (notGranted.size() > 0) {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[notGranted.size()]), 111);
        }
    }

    /**
     * The prompt opens only when every guard passes: no active requests, appReady true, an app
     * context present, no CheckInPrompt already active, and a session that is not dirty. The first
     * two guards fail silently, while the inner ones log a reason.
     */
    public static void launchCheckInDialog(String locationMethod, String userName, boolean is_manager, boolean allow_support_request) {
        if (!ToolBox.settings.hasActiveRequests() && AppState.INSTANCE.appReady.getValue() ) {
            ToolBox.logger.log("CHECK_IN: launchingCheckInDialog...");
            SessionManager session = ToolBox.settings;

            if (CheckInUtil.appContext != null && !CheckInPrompt.isActive
                    && !session.dirty) {
                Intent intent = new Intent(CheckInUtil.appContext, CheckInPrompt.class);
                intent.putExtra("event", locationMethod);
                intent.putExtra("title", userName);
                intent.putExtra("is_manager", is_manager);
                intent.putExtra("allow_support_request", allow_support_request);
                CheckInUtil.appContext.startActivity(intent);

            } else {
                ToolBox.logger.log("CHECK_IN: failed to launch check-in dialog. " +
                        "Reason: is activity null ? " + (CheckInUtil.appContext == null )
                        + ", is check-in prompt already showing ? " + CheckInPrompt.isActive);
            }
        }
    }

    /**
     * Unlike launchCheckInDialog, this does not check appReady or the session's dirty flag. It
     * marks the prompt as a drop-in event through the "isDropInEvent" extra.
     */
    public static void launchDropInDialog(String fenceID, String fenceIDRequestEvent) {
        if (!ToolBox.settings.hasActiveRequests()) {
            ToolBox.logger.log("CHECK_IN: launchDropInEventDialog");
            if (CheckInUtil.appContext != null && !CheckInPrompt.isActive) {
                Intent intent = new Intent(CheckInUtil.appContext, CheckInPrompt.class);
                intent.putExtra("location_id", fenceID);
                intent.putExtra("title", fenceIDRequestEvent);
                intent.putExtra("isDropInEvent", true);
                CheckInUtil.appContext.startActivity(intent);
            } else {
                ToolBox.logger.log("CHECK_IN: failed to launch DropIn dialog. " +
                        "Reason: is activity null ? " + (CheckInUtil.appContext == null)
                        + ", is check-in prompt already showing ? " + CheckInPrompt.isActive);
            }
        }
    }

    /**
     * appReady is set before the start action is dispatched, so isTrackingEnabled and
     * launchCheckInDialog see the app as ready by the time tracking runs. The user check runs
     * last.
     */
    public static void startLocationTracking() {
        AppState.INSTANCE.appReady.setValue(Boolean.TRUE);
        ((EventHubImpl) ToolBox.getEventHub()).dispatch(LocationAction.StartLocationTracking);
        ToolboxConfig.INSTANCE.getUserCheck().invoke();
    }

    /**
     * Dispatches the stop action, then runs the cleanup hook. It does not clear appReady itself.
     */
    public static void stopLocationTracking() {
        ((EventHubImpl) ToolBox.getEventHub()).dispatch(LocationAction.StopLocationTracking);
        ToolboxConfig.INSTANCE.getBetaCleanup().invoke();
    }
}
