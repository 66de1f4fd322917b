/*
 * Base screen that keeps the app usable for location tracking and runs the logout flow. Each
 * resume registers a power-saver receiver and, unless power saving is already on, a
 * location-provider receiver. It then sends the user to a battery-saver, permission-error or
 * splash page when a condition fails, and each pause unregisters both receivers. Logout stops
 * tracking and ends the session, calls the server when logged in, and opens the login screen on
 * every callback outcome, or at once when not logged in. Dialog buttons call back in through
 * ConfirmClickListener and DismissClickListener.
 */
package app.session;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import app.dispatch.EventActionRunnable;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.errorpages.BatterySaverPage;
import com.solmelix.androidtoolbox.beta.errorpages.PermissionErrorPage;
import com.solmelix.androidtoolbox.beta.service.ToolboxFirebaseMessagingService;
import com.solmelix.androidtoolbox.beta.view.Splash;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import config.DefaultConfig;

import permissions.PermissionDeniedAction;

import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;

import dialogs.LoadingDialogs;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
	
	/**
	 * Lets the anonymous callbacks and the inner receiver refer to the activity without qualifying
	 * this.
	 */
	public final BaseActivity activity = this;
	public boolean started = false;
	/**
	 * Request code matched against incoming results in onActivityResult.
	 */
	private static final int PERMISSION_ALL = 1;
	
	public static boolean locationServicesEnabled = false;
	public BatterySaverReceiver batterySaverReceiver = new BatterySaverReceiver();
	public LocationReceiver locationReceiver = new LocationReceiver();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// This static context is overwritten by each activity as it is created, so it points at
		// the most recently created one.
		CheckInUtil.appContext = this;
		
		Intent intent = getIntent();
		if (intent != null) {
			String navTo = intent.getStringExtra("navTo");
			if (navTo != null && navTo.equalsIgnoreCase("endTracking")) {
				// Posting to a Handler makes the action run after onCreate has returned rather
				// than during it.
				new Handler().post(
					new EventActionRunnable(
						this,
						2
					)
				);
			}
		}
		
		// A missing or empty config URL from settings leaves DefaultConfig.configUrl unchanged.
		String configUrl = ToolBox.settings.getConfigUrl();
		if (configUrl != null && configUrl.length() > 0) {
			DefaultConfig.configUrl = configUrl;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		ToolBox.logger.debug("BaseActivity", "onPause");
		LoadingDialogs.dismiss();
		// Each unregister is wrapped separately because unregisterReceiver throws for a receiver
		// that is not registered, and one failure must not stop the other.
		try {
			unregisterReceiver(batterySaverReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// locationReceiver is not registered when onResume found power saving on, so this call can
		// throw and is caught.
		try {
			unregisterReceiver(locationReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		ToolBox.logger.debug("BaseActivity", "onResume");
		IntentFilter filter = new IntentFilter();
		filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
		// Registered before the power-saver check, so a later switch into power saving is still
		// caught while this screen is in front.
		registerReceiver(batterySaverReceiver, filter);
		// With power saving on, the battery-saver page opens, and the location receiver and
		// location checks are skipped for this resume.
		if (AppUtils.isPowerSaverOn(this)) {
			Intent intent = new Intent(this, BatterySaverPage.class);
			startActivity(intent);
		} else {
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			registerReceiver(locationReceiver, filter2);

			// Re-applied on every resume, so a URL changed in settings since onCreate takes
			// effect.
			String configUrl = ToolBox.settings.getConfigUrl();
			if (configUrl != null && configUrl.length() > 0) {
				DefaultConfig.configUrl = configUrl;
			}

			// Without location permission or GPS, tracking stops and the user is sent to fix it
			if (ToolBox.settings.isLocationRequired()) {
				// checkSelfPermission returns 0 for granted, so any other value, or GPS being off,
				// triggers the redirect.
				if (
					ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 ||
						!AppUtils.isGpsEnabled(this)
				) {
					// The splash screen is exempt from this redirect.
					if (ToolBox.currentActivity.getClass() != Splash.class) {
						AppUtils.stopLocationTracking();
						// With GPS off, the permission-error page opens even if the permission is
						// also missing. With GPS on, the permission must be the cause, so the
						// splash screen opens instead.
						if (!AppUtils.isGpsEnabled(this))
							startActivity(new Intent(this, PermissionErrorPage.class));
						else
							startActivity(new Intent(this, Splash.class));
					}
				}
			}
		}
	}

	/**
	 * Shows the loading spinner, then gives the listener and a provider call to a new ApiRequest;
	 * the call is built from the stored auth header, FCM token and requestID. The spinner stays
	 * until LoadingDialogs.dismiss runs, as it does in onPause.
	 */
	public final void loadWithSpinner(ResponseCallback listener, String requestID) {
		LoadingDialogs.show(this, getString(R.string.loading));
		new ApiRequest(
			listener,
			ToolBox.getRestClient().getProvider(
				ToolBox.settings.getAuthHeader(),
				ToolBox.settings.getFcmRegistrationToken(),
				requestID
			),
				2
		);
	}

	/**
	 * Same as loadWithSpinner; no login-specific work is done here.
	 */
	public final void Login(ResponseCallback listener, String requestID) {
		loadWithSpinner(listener, requestID);
	}

	/** Records whether the user is checked in; checking out ends every active check-in. */
	public void updateCheckIn(boolean checkedIn) {
		// Only a false argument has an effect: it clears the active requests in settings, while
		// true leaves everything as it is.
		if (!checkedIn) {
			ToolBox.settings.clearActiveRequests();
		}
	}

	/**
	 * With checkForLocation true, the user confirms first: Yes goes through ConfirmClickListener
	 * kind 0 to logoutFromDialog, and No only dismisses. False logs out at once.
	 */
	public final void confirmLogout(boolean checkForLocation) {
		if (checkForLocation) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.logout));
			b.setMessage(getString(R.string.logout_confirm));
			b.setPositiveButton(getString(R.string.yes), new ConfirmClickListener(this,0));
			b.setNegativeButton(getString(R.string.no), DismissClickListener.plain);
			b.create().show();
		} else {
			logout();
		}
	}

	/**
	 * Static entry used by ConfirmClickListener, since logout is private; logout runs before the
	 * dialog is dismissed.
	 */
	public static void logoutFromDialog(final BaseActivity activity, DialogInterface dialog) {
		activity.logout();
		dialog.dismiss();
	}

	private void logout() {
		// Tracking and the app state session end before any network call, so they are stopped even
		// when the server logout fails.
		ToolboxFirebaseMessagingService.sendLocationUpdateRequest();
		AppUtils.stopLocationTracking();
		AppState.INSTANCE.endSession();
		if (ToolBox.settings.isLoggedIn()) {
			LoadingDialogs.show(activity, "Logging out");
			// All three outcomes do the same local cleanup. The user reaches the login screen
			// whether the server accepts the logout, returns an error or cannot be reached.
			new ApiRequest(
				new ResponseCallback() {
					@Override
					public final void onSuccess(Response response, int requestId) {
						LoadingDialogs.dismiss();
						ToolBox.settings.clearSession();
						activity.startActivity(new Intent(activity, LoginActivity.class));
						activity.finish();
					}
					@Override
					public final void onApiError(Call call, ApiError error, int requestId) {
						LoadingDialogs.dismiss();
						ToolBox.settings.clearSession();
						activity.startActivity(new Intent(activity, LoginActivity.class));
						activity.finish();
					}
					@Override
					public final void onFailure(Call call, Throwable t, int requestId) {
						LoadingDialogs.dismiss();
						ToolBox.settings.clearSession();
						activity.startActivity(new Intent(activity, LoginActivity.class));
						activity.finish();
					}
				},
				ToolBox.getRestClient().logout(
					ToolBox.settings.getAuthHeader(),
					ToolBox.settings.getFcmRegistrationToken()
				),
				1
			);
		} else {
			// When not logged in there is no server call: the stored session is cleared and the
			// login screen opens.
			ToolBox.settings.clearSession();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Reacts only when power saving is now on; a broadcast for turning it off does nothing.
	 */
	public final class BatterySaverReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (AppUtils.isPowerSaverOn(context)) {
				Intent intent2 = new Intent(activity, BatterySaverPage.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseActivity.this.startActivity(intent2);
			}
		}
	}

	/**
	 * The context is only checked for null; with null, neither the tracking stop nor the log
	 * happens.
	 */
	public static void stopLocationTracking(Context context) {
		if (context != null) {
			AppUtils.stopLocationTracking();
			ToolBox.logger.info("LOCATION_TRACKING: stopped tracking service");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Only a cancelled result for PERMISSION_ALL shows the denial alert; other codes and
		// results are passed up and otherwise ignored.
		if(requestCode == PERMISSION_ALL && resultCode == RESULT_CANCELED) {
			AppUtils.showAlertDialog(
					activity,
					activity.getString(R.string.permission_denied_title),
					activity.getString(R.string.permission_denied_message),
					activity.getString(R.string.ok),
					new PermissionDeniedAction(
						this,
						3
					),
					false
			);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 111) {
			// Results are boxed into a list so contains can test for any denial. An empty array,
			// as for an interrupted request, opens nothing.
			List<Integer> grantResultsList = new ArrayList<>();
			for(int grantResult : grantResults) {
				grantResultsList.add(grantResult);
			}

			// Any denied permission sends the user to the app's settings page
			if(grantResultsList.contains(PackageManager.PERMISSION_DENIED)) {
				Intent i = new Intent();
				i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package URI points the settings screen at this app's own details page, and
				// finish closes this screen behind it.
				i.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(i);
				finish();
			}

		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
