/*
 * Main screen: shows a web page in a placeholder fragment under one of two bottom bars, the
 * checked-in or the checked-out menu, chosen from the stored check-in state. Taps on the bars go
 * through handleMenuItem, which swaps fragments, opens dialogs or starts other activities based on
 * the item's text. API replies arrive in onSuccess, onApiError and onFailure, and picker, scanner
 * and screen-capture results arrive in onActivityResult; both are routed by request code, and most
 * of them feed back into the web view fragment's model. onCreate needs non-empty menus, and
 * onResume re-syncs check-in state, network watching, any pending chat link and the scan overlay
 * each time.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.constraintlayout.widget.ConstraintSet;

import analytics.Analytics;
import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.camera.DispatchCallback;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import app.checkin.ImagePicker;
import app.checkin.MenuManager;
import app.checkin.NetworkUtil;
import app.checkin.ToolboxWebViewClient;
import dialogs.AlertActions;
import dialogs.ProviderErrorActions;
import app.ui.handlers.ActivityStarter;
import app.ui.handlers.DismissListener;
import app.ui.handlers.DrawerCallbacks;
import app.ui.handlers.NavigationDismissListener;
import com.google.gson.Gson;
import dialogs.LoadingDialogs;
import viewmodels.SortableMenuItem;
import navigation.BottomNavAdapter;
import dialogs.ProviderChooser;
import app.views.ScanOverlayView;
import permissions.PermissionDeniedAction;
import screenshare.ScreenCaptureConnection;
import screenshare.ScreenShareFragment;
import app.session.BaseActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.fragments.eventhistory.EventHistoryFragment;
import com.solmelix.androidtoolbox.beta.model.ImageModel;
import com.solmelix.androidtoolbox.beta.model.JoinMeetingResponse;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.MobileRequest;
import com.solmelix.androidtoolbox.beta.model.Provider;
import com.solmelix.androidtoolbox.beta.model.RefreshModel;
import com.solmelix.androidtoolbox.beta.service.ScreenCaptureService;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.util.List;

/**
 * Screen where user can select different menu items.
 */
public class NavigationDrawer extends BaseActivity implements ResponseCallback,
        BottomNavAdapter.BottomNavListener, WebViewFragment.OnFragmentInteractionListener,
        MoreMenuFragment.MoreMenuListener,
        ReportErrorFragment.ReportErrorListener, ScreenShareFragment.ScreenShareListener {

    public static final int DEFAULT_CODE = 0;
    /**
     * Handed to CheckInUtil as its listener on each resume, together with this activity.
     */
    public ActivityStarter notificationListener = new ActivityStarter(this);

    public WebViewFragment webViewFragment;
    public ScreenShareFragment screenShareFragment;
    /**
     * Receives the screen-capture permission result in onActivityResult; it is set to the same
     * instance as screenShareFragment when a meeting is joined.
     */
    public ScreenShareFragment activeScreenShareFragment;
    public MoreMenuFragment moreFragment;
    public ReportErrorFragment reportBugFragment;

    public LinearLayout checkedInNavView;
    public LinearLayout checkedOutNavView;
    /**
     * Read when a picked image is uploaded and when an upload fails, so the web page can match the
     * result to its element.
     */
    public String elementId;
    public DrawerCallbacks providerSelectListener = new DrawerCallbacks(this);
    public ConstraintLayout mainLayout;
    public RelativeLayout bottomNavContainer;
    public ImagePicker imagePicker;
    public ScanOverlayView scanOverlay;
    /**
     * Check-in state as of the last onCreate or onResume; onResume compares it with settings to
     * detect a change made while the screen was away.
     */
    public boolean isCheckedIn;
    /**
     * Status strip of the session; hidden while the token has expired.
     */
    public View statusView;

    /**
     * Branches on the item's visible text, so renaming a label in the menu data changes which
     * branch runs; any text not matched below is treated as a web route.
     */
    public final void handleMenuItem(SortableMenuItem sortableMenu) {
        ToolBox.logger.log("NAVIGATION: menu item selected - " + sortableMenu.menuItem.text);

        FragmentTransaction transaction;
        FragmentManager manager;

        switch (sortableMenu.menuItem.text) {
            case "Switch Provider":
                List<Provider> providers = ToolBox.settings.getProviders();
                // Null and empty provider lists both get the error alert instead of an empty
                // chooser.
                if (providers == null ||
                        providers.size() == 0) {
                    AppUtils.showAlertDialog(this,
                            getString(R.string.error),
                            getString(R.string.missing_provider_message),
                            getString(R.string.ok),
                            AlertActions.CLOSE,
                            false);
                } else {
                final ProviderChooser dialog = new ProviderChooser(this);
                // The chooser reports the picked provider to providerSelectListener.
                dialog.create(this, providers, providerSelectListener).show();
                }
                break;

            case "Event History":
                startActivity(new Intent(this, EventHistoryFragment.class));
                break;

            case "Logout":
                confirmLogout(true);
                break;

            case "Report a Bug":
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_placeholder, reportBugFragment);
                // The replace is committed only while isStateSaved() is false; otherwise it is dropped
                // rather than attempted.
                if (!getSupportFragmentManager().isStateSaved()) {
                    transaction.commit();
                }
                break;

            case "More":
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_placeholder, moreFragment);
                if (!getSupportFragmentManager().isStateSaved()) {
                    transaction.commit();
                }
                break;

            case "Web":
                ToolBox.logger.log("NAVIGATION: launched login page in external browser");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the base URL plus "/login" in whatever app handles ACTION_VIEW, leaving
                // this screen underneath.
                browserIntent.setData(Uri.parse(ToolBox.settings.getBaseUrl() + "/login"));
                startActivity(browserIntent);
                break;

            default:
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();

                // Both the web view client's current URL and the fragment's navigation URL are set
                // before the fragment is swapped in, so the tracked route and the shown page
                // agree.
                ToolboxWebViewClient.updateCurrentUrl(sortableMenu.menuItem.route);
                webViewFragment.updateNavigationUrl(sortableMenu.menuItem.route);
                transaction.replace(R.id.fragment_placeholder, webViewFragment);

                if (!getSupportFragmentManager().isStateSaved()) {
                    transaction.commit();
                }
                break;
        }
    }

    /**
     * Shows exactly one of the two bars, based on the settings' check-in state; a null bar
     * (onCreate returned early) is only logged and skipped.
     */
    public final void toggleBottomNavBar() {
        ToolBox.logger.log("NAVIGATION: toggleBottomNavBar() isCheckedIn ? " + ToolBox.settings.isCheckedIn());

        if (checkedInNavView != null) {
            checkedInNavView.setVisibility(ToolBox.settings.isCheckedIn() ? View.VISIBLE : View.GONE);
            ToolBox.logger.log("NAVIGATION: Checked-in menu visible ? " + checkedInNavView.getVisibility());
        } else {
            ToolBox.logger.log("NAVIGATION: Error changing menu visibility for checked-in menu, checked-in menu is null");
        }

        if (checkedOutNavView != null) {
            checkedOutNavView.setVisibility(ToolBox.settings.isCheckedIn() ? View.GONE : View.VISIBLE);
            ToolBox.logger.log("NAVIGATION: Checked-out menu visible ? " + checkedOutNavView.getVisibility());
        } else {
            ToolBox.logger.log("NAVIGATION: Error changing menu visibility for checked-out menu, checked-in menu is null");
        }

        ToolBox.logger.log("NAVIGATION: Visibility states for reference: View.VISIBLE = " + View.VISIBLE + ", View.GONE = " + View.GONE);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        // A touch whose raw screen position lies outside the overlay's visible rectangle collapses
        // the overlay; the event is still passed on unchanged, so the tap also reaches the view
        // under it.
        Rect overlayBounds = new Rect();
        if (scanOverlay != null) {
            scanOverlay.getGlobalVisibleRect(overlayBounds);
            if (!overlayBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                scanOverlay.collapse();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /*
      @params requestCode is a request code that is set at the api call site
     */
    @Override
    public final void onSuccess(Response response, int requestCode) {

        // The request code decides the body type of response.body(): 2 set provider, 11 image upload,
        // 22222 pending requests, 3333333 join meeting.
        ToolBox.logger.log("NAVIGATION DRAWER: API Success!");

        // Set provider

        // Image upload
        if (requestCode == 11) {
            // The status and element id come from the response body and are passed to the web view
            // model along with the image URL.
            final ImageModel model = (ImageModel) response.body();
            webViewFragment.webViewModel.returnImageUrls(model.getImageUrl(), model.getStatus(), model.getElementId());
        }

        if (requestCode == 2) {
            MenuProvider menuProvider = (MenuProvider) response.body();
            MenuManager.getInstance().setupMenus(menuProvider.menu);
            // The token is saved only when the response carries a non-empty access token;
            // otherwise the stored token is left as it was.
            if (menuProvider.accessToken != null && menuProvider.accessToken.length() > 0) {
                RefreshModel model = new RefreshModel();
                model.setAccessToken(menuProvider.accessToken);
                model.setExpiresIn(menuProvider.expiresIn);
                model.setTokenType(menuProvider.tokenType);
                Analytics.saveToken(ToolBox.settings, model, false);
            }

            // Relaunching this activity and finishing the current one makes the new onCreate
            // rebuild both bars and the first page from the menus just set.
            startActivity(new Intent(this, NavigationDrawer.class));
            finish();
        }

        // FETCH NOTIFICATION
        if (requestCode == 22222) {
            MobileRequest model = (MobileRequest) response.body();
            if (model != null && model.success == true) {
                // Shows one check-in dialog for each pending request, in response order.
                for (int i = 0; i < model.requests.size(); i++) {
                    CheckInUtil.showDialog
                            (model.requests.get(i).id,
                                    model.requests.get(i).title,
                                    model.requests.get(i).message, false);
                }
            }
        }

        if (requestCode == 3333333) { // Start screen share meeting and go to the screen share fragment
            LoadingDialogs.hide();
            JoinMeetingResponse meetingResponse = (JoinMeetingResponse) response.body();
            // On a reply with success false, the server's message is shown as a short toast and no
            // fragment is added.
            if (meetingResponse.success) {
                // The whole response goes to the new fragment as JSON under "meeting_response";
                // the fragment is placed in the screen-share container, apart from the main
                // placeholder.
                String meetingResponseJson = (new Gson()).toJson(meetingResponse);
                ScreenShareFragment fragment = new ScreenShareFragment();
                Bundle arguments = new Bundle();
                arguments.putString("meeting_response", meetingResponseJson);
                fragment.setArguments(arguments);
                screenShareFragment = fragment;
                activeScreenShareFragment = fragment;
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_screenshare, screenShareFragment);
                if (!manager.isStateSaved()) {
                    transaction.commit();
                }
            } else {
                Toast.makeText(this, meetingResponse.message, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every request code, so the loading dialog is dismissed whatever the response
        // type.
        LoadingDialogs.hide();
    }

    @Override
    public final void onApiError(Call apiCall, ApiError apiError, int requestCode) {
        ToolBox.logger.log("NAVIGATION DRAWER: API Failure... error = " + apiError.status);

        if (requestCode == 11) {
            // A failed upload reports "error" with the API error status and the current elementId.
            webViewFragment.webViewModel.returnImageUrls("error", apiError.status, elementId);
        }

        if (requestCode == 2) {
            // An API error on setting the provider offers RETRY, while a transport failure in
            // onFailure offers CANCEL.
            AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.set_provider_error), getString(R.string.ok), ProviderErrorActions.RETRY, true);
        }

        LoadingDialogs.hide();
    }

    @Override
    public final void onFailure(Call apiCall, Throwable t, int requestCode) {
        final String msg = "NAVIGATION DRAWER: API crash... t = " + (t != null ? t.getLocalizedMessage() : null);
        ToolBox.logger.log(msg);

        if (requestCode == 11) {
            // A null throwable is reported as the text "null".
            final String message = t != null ? t.getLocalizedMessage() : "null";
            webViewFragment.webViewModel.returnImageUrls("error", message, elementId);
        }

        if (requestCode == 2) {
            AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.set_provider_error), getString(R.string.ok), ProviderErrorActions.CANCEL, true);
        }

        LoadingDialogs.hide();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ToolBox.logger.log("NAVIGATION: Launched Main Navigation Page");
        isCheckedIn = ToolBox.settings.isCheckedIn();
        // Registers this screen as the app's current activity before anything else can return
        // early.
        ToolBox.currentActivity = this;
        imagePicker = new ImagePicker(this);

        // If either menu list is null or empty, confirmLogout(false) is called and onCreate
        // returns before any view is bound, leaving mainLayout, the bars and webViewFragment null;
        // toggleBottomNavBar and onResume check for these nulls.
        if (MenuManager.getInstance().checkedInItems == null ||
                MenuManager.getInstance().checkedInItems != null && MenuManager.getInstance().checkedInItems.size() == 0 ||
                MenuManager.getInstance().checkedOutItems == null ||
                MenuManager.getInstance().checkedOutItems != null && MenuManager.getInstance().checkedOutItems.size() == 0) {

            confirmLogout(false);
            return;
        }

        mainLayout = findViewById(R.id.navMainLayout);
        statusView = findViewById(R.id.statusView);
        bottomNavContainer = findViewById(R.id.bottom_navigation_container);
        checkedInNavView = findViewById(R.id.bottom_navigation_view_checked_in);
        // The adapter object is not kept; setting its listener to this activity is what routes bar
        // taps to onItemSelected.
        new BottomNavAdapter(checkedInNavView, MenuManager.getInstance().checkedInItems).listener = this;
        FrameLayout screenShareContainer = findViewById(R.id.fragment_screenshare);
        checkedOutNavView = findViewById(R.id.bottom_navigation_view_checked_out);
        new BottomNavAdapter(checkedOutNavView, MenuManager.getInstance().checkedOutItems).listener = this;
        moreFragment = new MoreMenuFragment();
        // Both fragments are created once here and reused each time handleMenuItem swaps them into
        // the placeholder.
        moreFragment.setArguments(new Bundle());
        moreFragment.listener = this;
        reportBugFragment = new ReportErrorFragment();
        reportBugFragment.setArguments(new Bundle());
        reportBugFragment.listener = this;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first page is the route of the first item in the list that matches the check-in
        // state; the check above guarantees both lists are non-empty.
        String route = ToolBox.settings.isCheckedIn()
                ? ((SortableMenuItem) MenuManager.getInstance().checkedInItems.get(0)).menuItem.route
                : ((SortableMenuItem) MenuManager.getInstance().checkedOutItems.get(0)).menuItem.route;
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("webview_url", route);
        fragment.setArguments(arguments);
        webViewFragment = fragment;
        transaction.replace(R.id.fragment_placeholder, webViewFragment);
        transaction.commit();

        toggleBottomNavBar();

        // Observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        AppState.INSTANCE.tokenExpired.observe(this, new DrawerCallbacks(this));
        AppState.INSTANCE.loggedOut.observe(this, new PermissionDeniedAction(this, 4));

        boolean trackingEnabled = ToolBox.settings.isTrackingEnabled();
        String trackingMode = ToolBox.settings.getTrackingMode();
        // Tracking starts only when it is enabled and the mode is not "no_track"; the same mode
        // check guards the topic subscription at the end.
        boolean shouldStartTracking = trackingEnabled && !trackingMode.equals("no_track");
        if (shouldStartTracking) {
            AppUtils.startLocationTracking();
        }

        AppState.INSTANCE.statusMessage.observe(this, new DispatchCallback(this, 9));

        // Fetches pending requests; the reply arrives in onSuccess under code 22222.
        new ApiRequest(this,
                ToolBox.getRestClient().getMobileRequest(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken()),
                22222);

        if (!ToolBox.settings.getTrackingMode().equals("no_track")) {
            FirebaseMessaging.getInstance().subscribeToTopic("update_location");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the network callback is active only while
        // the screen is in front.
        NetworkUtil.unregisterNetworkCallback(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Takes over as current activity only when the registered one is finishing.
        if (ToolBox.currentActivity.isFinishing()) {
            ToolBox.currentActivity = this;
        }

        // If the check-in state changed while away, the first item of the list that now matches is
        // opened, as on first launch.
        if (isCheckedIn != ToolBox.settings.isCheckedIn()) {
            isCheckedIn = ToolBox.settings.isCheckedIn();
            SortableMenuItem clickedItem = ToolBox.settings.isCheckedIn()
                    ? (SortableMenuItem) MenuManager.getInstance().checkedInItems.get(0)
                    : (SortableMenuItem) MenuManager.getInstance().checkedOutItems.get(0);
            handleMenuItem(clickedItem);
        }

        toggleBottomNavBar();
        CheckInUtil.activity = this;
        CheckInUtil.listener = notificationListener;

        NetworkUtil.registerNetworkCallback(this,
                new NetworkUtil.NetworkStateListener() {
                    @Override
                    public final void onNetworkAvailable() {

                    }

                    @Override
                    public final void onNetworkLost() {
                        // The listener unregisters itself before showing the error page, so a
                        // single loss shows the page once.
                        NetworkUtil.unregisterNetworkCallback(NavigationDrawer.this);
                        NetworkUtil.showNetworkErrorPage(NavigationDrawer.this);
                    }
                });

        String chatLink = AppState.INSTANCE.chatLink;
        ToolBox.logger.logWithTag("NAVIGATION: onResume()", "chatLink: " + chatLink);
        // A pending chat link is opened once and then cleared, so later resumes do not reload it.
        // Without a page (onCreate returned early for empty menus) it waits for the next screen.
        if (chatLink != null && webViewFragment != null) {
            webViewFragment.updateNavigationUrl(chatLink);
            AppState.INSTANCE.chatLink = null;
        }

        // Clears the screen-share flag when the capture service is no longer running.
        if (!ScreenCaptureService.isServiceRunning()) {
            AppState.INSTANCE.screenShareActive.postValue(false);
        }

        // mainLayout stays null when onCreate returned early for empty menus, so no overlay is
        // added then. The last resume's overlay makes way for the new one.
        if (mainLayout != null) {
            if (scanOverlay != null) mainLayout.removeView(scanOverlay);
            scanOverlay = new ScanOverlayView(this);
            // A runtime id is needed so ConstraintSet can refer to the overlay.
            scanOverlay.setId(View.generateViewId());
            ConstraintSet constraintSet = new ConstraintSet();
            // The overlay is added before clone so the cloned set contains it and applyTo keeps
            // its constraints.
            mainLayout.addView(scanOverlay);
            constraintSet.clone(mainLayout);
            // Anchor the overlay to the left, top and bottom of the main layout
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.LEFT, mainLayout.getId(), ConstraintSet.LEFT);
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.TOP, mainLayout.getId(), ConstraintSet.TOP);
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.BOTTOM, mainLayout.getId(), ConstraintSet.BOTTOM);
            // Apply the changes
            constraintSet.applyTo(mainLayout);
            // The overlay's tracking switch mirrors the current tracking settings on each resume.
            scanOverlay.setTrackingEnabled(AppUtils.isTrackingEnabled());
            scanOverlay.setTrackingOptional(AppUtils.isTrackingOptional());
            scanOverlay.setToggleChecked(AppUtils.isTrackingEnabled());
        }
    }

    @Override
    public final void requestScreenCapture(MediaProjectionManager projectionManager, int request) { // Create screen capture intent and start it for result
        // The user's answer comes back to onActivityResult with the given request code.
        final Intent screenCaptureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(screenCaptureIntent, request);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 55) {
            ToolBox.logger.log("NAVIGATION DRAWER: lost and regained network connection, " +
                    "redirecting user to events url");
            // After the connection returns, this only re-enables back navigation in the web view
            // model.
            webViewFragment.webViewModel.backEnabled.setValue(true);
        } else if (requestCode == 997 || requestCode == 996) { // Image selection.
            ToolBox.logger.log("NAVIGATION DRAWER: received image result : " + resultCode);
            if (resultCode == RESULT_OK) {
                // On success the upload reply arrives in onSuccess, or in onApiError or onFailure,
                // under code 11.
                File file = imagePicker.resolveResultFile(requestCode, resultCode, data);
                if (file != null) {
                    ToolBox.logger.log("NAVIGATION DRAWER: uploading image...");
                    // The element id is captured at send time for the upload request itself.
                    String imageElementId = elementId;
                    ToolBox.logger.log("NAVIGATION: uploadImageFile(" + file + ", " + imageElementId + ")");
                    LoadingDialogs.show(this, getString(R.string.uploading_image_message));
                    new ApiRequest(this,
                            ToolBox.getRestClient().uploadImage(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(),
                                    ApiRequest.createFilePart("image", file), imageElementId),
                            11);
                } else {
                    ToolBox.logger.log("NAVIGATION DRAWER: Error image result null");
                    webViewFragment.webViewModel.returnImageUrls("error", "error - can not retrieve image", elementId);
                }
            }
        } else if (requestCode == 1010) { // File selection.
            ToolBox.logger.log("NAVIGATION DRAWER: pick file result : " + resultCode);
            if (resultCode == RESULT_OK) {
                // A file picked for a bug report is checked for size and then attached to the
                // report fragment.
                File file = imagePicker.resolveResultFile(requestCode, resultCode, data);
                ReportErrorFragment fragment = reportBugFragment;
                if (file != null) {
                    ToolBox.logger.logWithTag("ReportErrorFragment.attachFile", "File Length: " + file.length());
                    // Attachments must be smaller than 20 MB
                    if (file.length() / 1048576L < 20L) {
                        // The file's name is shown in the attachment label when that view exists,
                        // and the file is stored on the fragment either way.
                        TextView attachmentNameView = fragment.attachmentNameView;
                        if (attachmentNameView != null) {
                            attachmentNameView.setText(file.getName());
                        }
                        fragment.attachedFile = file;
                    } else {
                        ToolBox.showToast("The file is too large.");
                    }
                } else {
                    ToolBox.showToast("Failed to pick the file.");
                }
            }
        } else if (resultCode == 999 || resultCode == 998) {

            ToolBox.logger.log("NAVIGATION DRAWER: received scanner result");

            String barcode = data.getStringExtra("upc");
            String productId = data.getStringExtra("product_id");
            String goToUrl = data.getStringExtra("go_to_url");
            String elId = data.getStringExtra("elementId");

            if (resultCode == 998) {

                if (webViewFragment.webViewModel != null) {
                    ToolBox.logger.log("NAVIGATION DRAWER: returning scanner result via javascript");
                    // Barcode and element id go back to the page by calling returnScan through a
                    // javascript: URL; both are escaped so a quote cannot end the string, and a
                    // null becomes the text "null".
                    webViewFragment.webViewModel.currentUrl.setValue("javascript:returnScan('" + escapeJsString(barcode) + "','" + escapeJsString(elId) + "');"); // - send back scan to webview
                }

            } else if (goToUrl != null &&
                    (goToUrl != null && goToUrl.length() > 0)) {

                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    ToolBox.logger.log("NAVIGATION DRAWER: returning scanner result via goToUrl");
                    webViewFragment.updateNavigationUrl(goToUrl); // - process goToUrl route
                    // Any exception while navigating or committing is logged and the scan is
                    // dropped.
                    transaction.replace(R.id.fragment_placeholder, webViewFragment);
                    transaction.commit();
                } catch (Exception e) {
                    ToolBox.logger.log("NAVIGATION DRAWER: returning scanner result via goToUrl failed... Error = " + e);
                    e.printStackTrace();
                }

            } else if (productId != null) {

                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    ToolBox.logger.log("NAVIGATION DRAWER: returning scanner result via Constants.ENDPOINT_LINE_ITEMS_ADD_BY_ID/" + productId + "/" + (barcode != null ? barcode : ""));
                    // Example: productId 42 and no barcode give the base URL plus
                    // "/api/v3/mobile/browse/lineitems/add/id/42/".
                    webViewFragment.updateNavigationUrl(ToolBox.settings.getBaseUrl() + "/api/v3/mobile/browse/lineitems/add/id/" + productId + "/" + (barcode != null ? barcode : "")); // - add item using URL "{Constants.ENDPOINT_LINE_ITEMS_ADD_BY_ID} /productId/barcode"
                    transaction.replace(R.id.fragment_placeholder, webViewFragment);
                    transaction.commit();
                } catch (Exception e) {
                    ToolBox.logger.log("NAVIGATION DRAWER: returning scanner result via Constants.ENDPOINT_LINE_ITEMS_ADD_BY_ID failed, Error = " + e);
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 666666) { // Screen capture permission.
            // The flag is set before the result is checked, so it is true even when permission is
            // refused.
            AppState.INSTANCE.screenShareActive.postValue(true);
            // Acts only when the fragment's own screen-capture request code matches this result.
            if (activeScreenShareFragment.screenCaptureRequestCode == requestCode) {
                if (resultCode != RESULT_OK) {
                    Toast.makeText(activeScreenShareFragment.getContext(),
                            activeScreenShareFragment.getString(R.string.user_notification_screen_share_permission_error),
                            Toast.LENGTH_SHORT).show();
                } else if (data != null) {
                    Context context = activeScreenShareFragment.requireContext();
                    activeScreenShareFragment.captureConnection =
                            new ScreenCaptureConnection(context, activeScreenShareFragment, resultCode, data);
                    final Intent intent = new Intent(context, ScreenCaptureService.class);
                    ScreenCaptureConnection connection = activeScreenShareFragment.captureConnection;
                    if (connection != null) {
                        Context context1 = activeScreenShareFragment.getContext();
                        if (context1 != null) {
                            // Binding goes through the fragment's context when one exists;
                            // startService then runs the service independently of that binding.
                            context1.bindService(intent, connection, BIND_AUTO_CREATE);
                        }
                    }
                    context.startService(intent);
                }
            }
        } else {
            // Unmatched request codes show a cancellation toast and are forwarded to every
            // fragment the manager currently holds.
            ToolBox.showBrandedToast("Action Cancelled");
            // Forward the result to all the fragments
            List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment: activeFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string.
     */
    private static String escapeJsString(String value) {
        // Backslashes are escaped before quotes, because the other order would double the
        // backslash added before each quote; for example it's becomes it\'s and a\b becomes a\\b.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly; it asks for confirmation, and the positive button is handled
        // by NavigationDismissListener.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.back_logout))
                .setPositiveButton(getString(R.string.yes), new NavigationDismissListener(this))
                .setNegativeButton(getString(R.string.cancel), DismissListener.instance)
                .setCancelable(true).create().show();
    }

    /**
     * Handler for menu items click for the bottom nav bar
     */
    @Override
    public final void onItemSelected(SortableMenuItem clickedMenuItem) {
        // Bar taps take the same path as the selection made in onResume after a check-in change.
        handleMenuItem(clickedMenuItem);
    }
}
