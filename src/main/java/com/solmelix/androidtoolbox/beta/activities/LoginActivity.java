/*
 * Runs the login screen. On launch it checks any saved token with the server. It then sends
 * phone-code, SMS-resend and QR login requests, and each call starts with a numeric id that
 * onSuccess, onApiError and onFailure branch on. A login reply with several providers opens a
 * chooser dialog, and the picked row returns through onResult; a reply with one or none saves that
 * provider and calls Login at once. The requestPending flag is set by the request starters shown
 * here and cleared at the top of each callback. The sticky, selected and allowed values of the
 * VisibilityViewModel drive the layout's bindings.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.ItemListAdapter;
import app.ui.list.ListItem;
import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.session.BaseActivity;
import app.camera.DispatchCallback;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import app.checkin.MenuManager;
import app.checkin.SessionManager;
import app.databinding.LoginBinding;
import dialogs.DialogActions;
import app.dispatch.CallbackDispatcher;
import app.dispatch.TransportCallback;
import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;
import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.MultiActionClickListener;
import app.ui.handlers.SubmitClickHandler;
import viewmodels.ProviderEntry;
import viewmodels.VisibilityViewModel;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.errorpages.TrackingVersionErrorActivity;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.Provider;
import com.solmelix.androidtoolbox.beta.model.QrLoginModel;
import com.solmelix.androidtoolbox.beta.model.RefreshModel;

import retrofit2.Call;
import retrofit2.Response;

import dialogs.LoadingDialogs;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.security.crypto.EncryptedSharedPreferences;

import com.google.gson.JsonObject;

import app.views.ScanOverlayView;

/**
 * Serves as both the network callback for every request started here and the click listener for
 * the provider chooser's adapter rows.
 */
public class LoginActivity extends BaseActivity implements ResponseCallback, AppUtils.ResultListener<ProviderEntry> {
    public ScanOverlayView progressView;
    public LoginBinding binding;
    public VisibilityViewModel viewModel;
    public Dialog providerDialog;
    public static final int INITIAL_STATE = 0;
    public static final int DEFAULT_CODE = INITIAL_STATE;
    public Boolean tokenRefreshed;
    public boolean isInitialized = false;
    /**
     * Set to true just before each request started in this class and set back to false by any of
     * the three callbacks. A starter sends nothing while it is true.
     */
    public boolean requestPending = false;
    public DispatchCallback handler = new DispatchCallback(this, 7);
    /** The provider chooser's listener: handler. */
    public final DispatchCallback providerListener = handler;

    /**
     * Calls reset on progressView first, so it needs refreshLoginState to have created the overlay
     * already. When nothing has focus, a new View gives getWindowToken something to be called on.
     */
    public void hideKeyboard() {
        progressView.reset();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(this);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * If there is no token or an empty one, only sticky is set to false. Otherwise sticky and
     * selected both become true, and the greeting reads the user's name from the encrypted
     * preferences, which are opened if needed. Either way the overlay ends up existing with its
     * active, highlighted and animating flags all set to false.
     */
    public void refreshLoginState() {
        if (ToolBox.settings.getLoginToken() == null || ToolBox.settings.getLoginToken().isEmpty()) {
            viewModel.sticky.setValue(false);
        } else {
            ToolBox.settings.getLoginToken();
            viewModel.sticky.setValue(true);
            viewModel.selected.setValue(true);

            SessionManager settings = ToolBox.settings;
            if (settings.encryptedPrefs == null) {
                settings.openEncryptedPrefs();
            }
            EncryptedSharedPreferences prefs = settings.encryptedPrefs;
            binding.welcomeText.setText("Hi, " + (prefs != null ? prefs.getString("userName", null) : null) + " Welcome back!");
        }
        if (progressView == null) {
            progressView = new ScanOverlayView(this);
            // ConstraintSet links views by id, so the new overlay needs an id before the connect
            // calls below.
            progressView.setId(View.generateViewId());
            ConstraintSet set = new ConstraintSet();
            // The child is added before clone so the cloned set already contains it. Otherwise the
            // connect calls would point at a view the set does not know.
            binding.constraintRoot.addView(progressView);
            set.clone(binding.constraintRoot);
            // The side arguments are ConstraintSet's integer constants (1 left, 3 top, 4 bottom).
            // The overlay is pinned to the root's left, top and bottom edges, with no right
            // constraint.
            set.connect(progressView.getId(), 1, binding.constraintRoot.getId(), 1);
            set.connect(progressView.getId(), 3, binding.constraintRoot.getId(), 3);
            set.connect(progressView.getId(), 4, binding.constraintRoot.getId(), 4);
            set.applyTo(binding.constraintRoot);
            progressView.setActive(false);
            progressView.setHighlighted(false);
            progressView.setAnimating(false);
        } else {
            progressView.setActive(false);
            progressView.setHighlighted(false);
            progressView.setAnimating(false);
        }
    }

    /**
     * A null message falls back to the generic login_error string, so callers with no server text
     * can pass null.
     */
    public void showErrorDialog(String msg) {
        AppUtils.showAlertDialog(
                this,
                getString(R.string.login),
                msg == null ? getString(R.string.login_error) : msg,
                getString(R.string.ok),
                DialogActions.DISMISS,
                false);
    }

    /**
     * Builds a new full-screen dialog that cannot be cancelled, so the user must pick a provider.
     * Setting the adapter's clickListener to this makes a tapped row arrive in onResult. The
     * dialog is kept in providerDialog so onResult can check it and dismiss it.
     */
    public void showProviderChooser(List<Provider> providers) {
        providerDialog = new Dialog(this);
        providerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = providerDialog.getWindow().getAttributes();
        providerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        providerDialog.setContentView(R.layout.provider_chooser);
        providerDialog.setCancelable(false);
        RecyclerView listView = providerDialog.findViewById(R.id.provider_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        ItemListAdapter<ProviderEntry> adapter = new ItemListAdapter<>(R.layout.provider_item);
        adapter.clickListener = this;
        List<ProviderEntry> entries = new ArrayList();
        // Each Provider is wrapped in one ProviderEntry, in list order.
        for (Provider provider : providers) {
            entries.add(new ProviderEntry(provider));
        }
        adapter.setItems(entries);
        listView.setAdapter(adapter);
        layoutParams.gravity = Gravity.CENTER;
        providerDialog.show();
    }


    @Override
    public void onSuccess(Response it, int requestId) {
        requestPending = false;
        if (requestId == 12) {
            // The number saved with the login comes from the email input, trimmed.
            String phone = binding.emailInput.getText().toString().trim();
            Objects.requireNonNull(binding.passwordInput.getText().toString());
            LoadingDialogs.dismiss();
            LoginModel loginResult = (LoginModel) it.body();
            ToolBox.settings.saveLogin(loginResult, phone);
            // With three providers the chooser opens. With one, it is saved and Login gets its id.
            // With none, an empty Provider is saved and Login gets "".
            if (loginResult.providers.size() > 1) {
                showProviderChooser(loginResult.providers);
            } else {
                ToolBox.settings.saveProvider((loginResult.providers.size() > 0 ? loginResult.providers.get(0) : new Provider()));
                Login(LoginActivity.this, (loginResult.providers.size() > 0 ? loginResult.providers.get(0).id : ""));
            }
            // The session starts right after either path, even while the chooser is still waiting
            // for a pick.
            AppState.INSTANCE.startSession();
        } else if (requestId == 2) {
            // A body that is missing or has a false status takes the else branch: a toast, then
            // this screen finishes and is started again.
            MenuProvider result = (MenuProvider) it.body();
            if (result != null && result.status) {
                // The token is stored only when it is non-empty, and its expiry and type are
                // copied with it.
                if (result.accessToken != null && result.accessToken.length() > 0) {
                    RefreshModel refreshModel = new RefreshModel();
                    refreshModel.setAccessToken(result.accessToken);
                    refreshModel.setExpiresIn(result.expiresIn);
                    refreshModel.setTokenType(result.tokenType);
                    Analytics.saveRefreshModel(
                            ToolBox.settings,
                            refreshModel,
                            false);
                }
                // A returned check-in event is recorded as an active request and the drawer is
                // marked as showing.
                if (result.checkedInEvent != null) {
                    ToolBox.settings.addActiveRequest(result.checkedInEvent);
                    CheckInUtil.setDrawerShowing(true);
                }
                if (result.trackingPermission != null) {
                    Objects.requireNonNull(ToolBox.settings);
                    SessionManager.sessionEditor.putString("location_tracking_permission", result.trackingPermission);
                    SessionManager.sessionEditor.commit();
                }
                // The menus are built before NavigationDrawer starts, and this activity finishes
                // so back does not return to login.
                MenuManager menuManager = MenuManager.getInstance();
                menuManager.setupMenus(result.menu);
                Intent intent = new Intent(LoginActivity.this, NavigationDrawer.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                LoginActivity.this.finish();
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.set_provider_error), Toast.LENGTH_SHORT).show();
                LoginActivity.this.finish();
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, LoginActivity.class));
            }
        }
        // This is the reply to the SMS resend sent with id 22222. Status is compared to "true"
        // ignoring case. On success the stored identity is blanked, the login state is refreshed
        // and the button reads Continue. Any server message is shown either way.
        if (requestId == 22222) {
            LoadingDialogs.dismiss();
            ApiError resp = (ApiError) it.body();
            if (resp.status.equalsIgnoreCase("true")) {
                ToolBox.settings.saveUserIdentity("", "");
                refreshLoginState();
                viewModel.selected.setValue(true);
                binding.loginButton.setText("Continue");
            }
            if (resp.message != null) {
                ToolBox.showToast(resp.message);
            }
        }
        // This handles providers the same way as id 12, but saves the login with an empty phone
        // string instead of the input's text.
        if (requestId == 333333 || requestId == 555555) {
            LoginModel loginResult = (LoginModel) it.body();
            ToolBox.settings.saveLogin(loginResult, "");
            if (loginResult.providers.size() > 1) {
                showProviderChooser(loginResult.providers);
            } else {
                ToolBox.settings.saveProvider((loginResult.providers.size() > 0 ? loginResult.providers.get(0) : new Provider()));
                Login(LoginActivity.this, (loginResult.providers.size() > 0 ? loginResult.providers.get(0).id : ""));
            }
            AppState.INSTANCE.startSession();
        }
        // A null body gives a generic toast. A successful QR login moves the UI to the Continue
        // step and, when there is a payload, shows its message.
        if (requestId == 666666) {
            LoadingDialogs.dismiss();
            QrLoginModel loginResult = (QrLoginModel) it.body();
            if (loginResult != null) {
                if (loginResult.isSuccess()) {
                    ToolBox.settings.saveUserIdentity("", "");
                    viewModel.selected.setValue(true);
                    binding.loginButton.setText("Continue");
                    if (loginResult.hasPayload()) {
                        ToolBox.showToast(loginResult.getPayload().getMessage());
                        // Drops the first character, the counterpart of the "1" the resend handler
                        // prepends. For example "15551234567" becomes "5551234567", the 10 digits
                        // that handler accepts.
                        binding.phoneInput.setText(loginResult.getPayload().getPhoneNumber().substring(1));
                    }
                } else {
                    if (loginResult.getMessage() != null) {
                        ToolBox.showToast(loginResult.getMessage());
                    }
                }
            }else{
                ToolBox.showToast("Failed to login with Qrcode.");
            }
        }
        // This is the reply to the token check from onCreate. A null body, or one whose "success"
        // is missing or false, clears the credentials and sets sticky and selected to false. A
        // true value leaves the stored token in place.
        if (requestId == 777777) {
            LoadingDialogs.dismiss();
            JsonObject result = (JsonObject) it.body();
            if (result == null) {
                ToolBox.settings.clearCredentials();
                viewModel.sticky.setValue(false);
                viewModel.selected.setValue(false);
            } else {
                if (!result.has("success") || !result.get("success").getAsBoolean()) {
                    ToolBox.settings.clearCredentials();
                    viewModel.sticky.setValue(false);
                    viewModel.selected.setValue(false);
                }
            }
        }
    }

    @Override
    public void onApiError(Call call, ApiError response, int requestId) {
        LoadingDialogs.dismiss();
        requestPending = false;
        if (requestId == 12) {
            showErrorDialog(response.message);
            viewModel.setVisible(false);
        } else if (requestId == 2) {
            Toast.makeText(LoginActivity.this, getString(R.string.set_provider_error), Toast.LENGTH_SHORT).show();
        }
        if (requestId == 22222) {
            ToolBox.showToast(response.message);
        }

        if (requestId == 333333) {
            ToolBox.showToast(response.message);
        }
        if (requestId == 666666) {
            ToolBox.showToast(response.message);
        }
        // A rejected token check (777777), or a rejected 555555 login, wipes the stored
        // credentials and resets sticky and selected.
        if (requestId == 777777 || requestId == 555555) {
            ToolBox.settings.clearCredentials();
            viewModel.sticky.setValue(false);
            viewModel.selected.setValue(false);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, int requestId) {
        LoadingDialogs.dismiss();
        requestPending = false;
        if (requestId == 12) {
            showErrorDialog(null);
            viewModel.setVisible(false);
        } else if (requestId == 2) {
            Toast.makeText(LoginActivity.this, getString(R.string.set_provider_error), Toast.LENGTH_SHORT).show();
        }
        if (requestId == 22222) {
            ToolBox.showToast("Something went wrong. Please try again later.");
        }
        if (requestId == 333333) {
            ToolBox.showToast("Something went wrong. Please try again later.");
        }
        if (requestId == 666666) {
            ToolBox.showToast("Something went wrong. Please try again later.");
        }
        if (requestId == 777777 || requestId == 555555) {
            ToolBox.settings.clearCredentials();
            viewModel.sticky.setValue(false);
            viewModel.selected.setValue(false);
        }
    }

    @Override
    public void onResult(ListItem item) {
        ProviderEntry entry = (ProviderEntry) item;
        if (providerDialog.isShowing()) {
            providerDialog.dismiss();
            ToolBox.settings.saveProvider(entry.provider);
            Login(LoginActivity.this, entry.provider.id);
        }
    }


    @Override
    public void onBackPressed() {
        if (ToolBox.settings.getLoginToken() == null || ToolBox.settings.getLoginToken().isEmpty()) {
            if (viewModel.selected.getValue()) {
                viewModel.selected.setValue(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBox.logger.log("LOGIN: Launched Login Page " );
        ToolBox.currentActivity = LoginActivity.this;

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        viewModel = new VisibilityViewModel();
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);

        List l = new ArrayList();


        // observeForever keeps these observers registered whatever the lifecycle state of this
        // activity.
        viewModel.visible.observeForever(new TransportCallback(LoginActivity.this, 9));
        viewModel.providers.observeForever(new CallbackDispatcher(LoginActivity.this, 11));
        binding.infoImage.setOnClickListener(new AttachClickHandler(LoginActivity.this, 1));
        binding.passwordLabel.setOnClickListener(new ActionClickHandler(LoginActivity.this, 1));

        binding.loginButton.setOnClickListener(new ClickDispatcher(LoginActivity.this, 1));
        binding.changeCodeButton.setOnClickListener(new MultiActionClickListener(LoginActivity.this, 0));

        binding.relativeRoot.setOnClickListener(new SubmitClickHandler(LoginActivity.this, 1));

        String version = getString(R.string.version) + " 3.1.0 (1580)";

        binding.versionText.setText(version);


        // Repeated taps on the version label reveal the change-code button.
        binding.versionText.setOnClickListener(new View.OnClickListener() {
            // Counts taps starting from 0. Taps 1 to 10 only raise the count to 10, so the 11th
            // tap and every later one show the change-code button.
            public int tapCount;

            @Override
            public void onClick(View view) {
                if (tapCount < 10) {
                    tapCount++;
                } else {
                    binding.changeCodeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the button text to Login and turns allowed off.
                binding.loginButton.setText("Login");
                viewModel.allowed.setValue(false);
            }
        });
        binding.smsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = binding.phoneInput.getText().toString();
                // The input must be exactly 10 characters, for example "5551234567". It is then
                // sent as "15551234567".
                if (phone.length() != 10) {
                    ToolBox.showToast("Enter valid phone number. should be 10 digits.");
                    return;
                }
                // While another request is pending the tap does nothing. Otherwise the resend goes
                // out with id 22222, which onSuccess handles.
                if (!requestPending) {
                    requestPending = true;
                    LoadingDialogs.show(LoginActivity.this, "Resending Code...");
                    new ApiRequest(LoginActivity.this, ToolBox.getRestClient().resendSmsCode(
                            ToolBox.settings.getFcmRegistrationToken(),
                            "1" + phone,
                            "3.1.0(1580)", Build.MODEL,
                            String.valueOf(Build.VERSION.SDK_INT), Build.MANUFACTURER),
                            22222);
                }
            }
        });
        binding.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored credentials and sets sticky and selected to false.
                viewModel.sticky.setValue(false);
                viewModel.selected.setValue(false);
                ToolBox.settings.clearCredentials();
            }
        });
        binding.phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns allowed on and sets sticky and selected to false.
                viewModel.allowed.setValue(true);
                viewModel.sticky.setValue(false);
                viewModel.selected.setValue(false);
            }
        });
        String loginResult = ToolBox.settings.getLoginToken();
        // Only null is tested here, so an empty stored token is still sent for checking.
        // refreshLoginState treats an empty token as logged out.
        if (loginResult != null && !requestPending) {
            requestPending = true;
            LoadingDialogs.show(LoginActivity.this, "Loading...");
            new ApiRequest(LoginActivity.this, ToolBox.getRestClient().validateToken(
                    ToolBox.settings.getFcmRegistrationToken(),
                    "3.1.0(1580)", Build.MODEL,
                    String.valueOf(Build.VERSION.SDK_INT), Build.MANUFACTURER,
                    loginResult
            ), 777777);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // When permissions or GPS are missing, the inherited started flag makes sure permissions
        // are requested only once.
        if (AppUtils.hasPermissions(this) && AppUtils.isGpsEnabled(this)) {
            ContentResolver resolver = getContentResolver();
            Uri taskListUri = Uri.parse("content://com.solmelix.androidtoolbox.provider/users");
            Cursor cursor = resolver.query(taskListUri, null, null, null, null);
            // moveToFirst returns false on an empty result, and the else-if closes that cursor.
            if (cursor != null && cursor.moveToFirst()) {
                int installedCount = 0;
                do {
                    // Rows are matched on the "name" column, ignoring case.
                    if (cursor.getString(cursor.getColumnIndex("name")).equalsIgnoreCase("toolbox-beta")) {
                        installedCount++;
                    }
                } while (cursor.moveToNext());
                cursor.close();
                // A registered beta build blocks this one from tracking.
                if (installedCount > 0) {
                    BaseActivity.stopLocationTracking(ToolBox.currentActivity);
                    Intent intent = new Intent(ToolBox.instance.getApplicationContext(), TrackingVersionErrorActivity.class);
                    // NEW_TASK is needed because the error screen is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ToolBox.instance.getApplicationContext().startActivity(intent);
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } else if (!started) {
            started = true;
            AppUtils.requestPermissions(this);
        }
        // Runs on every resume, so the greeting and overlay follow any token change made
        // elsewhere, and hideKeyboard has an overlay to reset.
        refreshLoginState();
        AppState appState = AppState.INSTANCE;
        String sessionId = appState.sessionId;
        if (sessionId != null) {
            if (!requestPending) {
                requestPending = true;
                LoadingDialogs.show(LoginActivity.this, "Loading...");
                new ApiRequest(LoginActivity.this, ToolBox.getRestClient().requestQrLogin(
                        ToolBox.settings.getFcmRegistrationToken(),
                        "3.1.0(1580)", Build.MODEL,
                        String.valueOf(Build.VERSION.SDK_INT), Build.MANUFACTURER,
                        sessionId
                ), 666666);
            }
            // The id is cleared even when a request was pending and nothing was sent, so each
            // session id is acted on at most once.
            appState.sessionId = null;
        }
    }
}
