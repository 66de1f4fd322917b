/*
 * Shows the check-in form as an activity and sends the check-in to the backend. onCreate reads the
 * launch extras to set the title and which buttons show, then wires the view-model observers and
 * click listeners. The form collects a unit count, a main photo, up to two extra photos and a
 * note. runCheckIn saves the bitmaps to files on a single-thread executor, builds the request from
 * the stored auth header, the messaging token and the last known location, and picks one of four
 * upload calls depending on which extra images exist. On success the event id is added to the
 * settings' active requests, and onResume checks that set so the prompt closes itself for an event
 * already checked in. On an IOException the built CheckInJob is handed to NetworkService; the
 * static flags are cleared by resetAndFinish and onDestroy.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.session.BaseActivity;
import app.dispatch.ResultCallback;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import app.checkin.ImagePicker;
import app.checkin.NetworkUtil;
import app.checkin.SessionManager;
import app.databinding.BindingBase;
import dialogs.LoadingDialogs;
import retrofit2.Call;
import retrofit2.Response;
import app.observers.SharedObservers;
import app.params.CheckInParams;
import app.session.ConfirmClickListener;
import app.session.DismissClickListener;
import app.ui.handlers.ActionClickHandler;
import app.views.ScanOverlayView;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.CheckInModel;
import com.solmelix.androidtoolbox.beta.service.NetworkService;
import data.EventLog;
import entity.CheckInJob;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import viewmodels.ScreenStateViewModel;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ResponseCallback methods act only on request code 2; runCheckIn calls execute synchronously
 * and handles its own response without going through them.
 */
public class CheckInPrompt extends BaseActivity implements ResponseCallback {
    /* Instance Variables */
    public BindingBase binding;
    /**
     * Holds the form state: title carries the trimmed comment text that runCheckIn parses as the
     * unit count, and subtitle, message and errorMessage carry the image paths written by
     * onActivityResult.
     */
    public ScreenStateViewModel viewModel;
    /**
     * Builds the camera intent, turns an activity result into a file path, and writes bitmaps to
     * files for upload.
     */
    public ImagePicker cameraHelper;
    /**
     * Created on the first onResume and added to the container; dispatchTouchEvent dismisses it on
     * any touch outside its bounds.
     */
    public ScanOverlayView popupView;
    /**
     * eventId is read from the intent only in the non-drop-in case and locationId only in the
     * drop-in case, so in drop-in mode eventId stays null when onResume looks it up.
     */
    public String eventId, locationId;
    public String[] reasons = {"Product isn’t down & staged", "Product down is not what is on request", "Missing Customer Order/Display not down & staged", "No assembly area available", "Tech working in inclement conditions", "Other"};
    /* Instance Flags */
    public static boolean isRequestPending, isActive;
    /**
     * Chooses which view-model field onActivityResult fills: 0 the main photo path, 1 message, 2
     * errorMessage; any other value leaves the model untouched.
     */
    public int imageTarget = 0;
    /** The check-in being sent. */
    public CheckInJob pendingJob;
    /**
     * A single thread runs check-ins one at a time in submission order; onDestroy shuts it down,
     * after which new tasks are rejected while a running one is left to finish.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * In drop-in mode the title comes from the intent and dismissed is forced true; otherwise
     * dismissed mirrors the manager extra and the support button shows only when
     * allow_support_request is true.
     */
    @Override
    @SuppressLint("MissingPermission")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBox.logger.logStandard("CHECK_IN: Launched Check-in Prompt");
        // Published as the app-wide current activity so code outside this class can reach it.
        ToolBox.currentActivity = this;
        /* Initialize View Model */
        isActive = true;
        binding = (BindingBase) DataBindingUtil.setContentView(this, R.layout.dialog_custom);
        viewModel = new ScreenStateViewModel();
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        cameraHelper = new ImagePicker(this);
        // Both extras default to false when the launching intent omits them.
        boolean IS_DROP_IN = getIntent().getBooleanExtra("isDropInEvent", false);
        boolean CAN_SUPPORT = getIntent().getBooleanExtra("allow_support_request", false);
        if(IS_DROP_IN) {
            locationId = getIntent().getStringExtra("location_id");
            String name = getIntent().getStringExtra("title");
            viewModel.url.setValue(name);
            viewModel.dismissed.setValue(true);
            binding.titleText.setText(getString(R.string.document_store_front));
        } else {
            eventId = getIntent().getStringExtra("event");
            boolean MANAGER_MODE = getIntent().getBooleanExtra("is_manager", false);
            if(MANAGER_MODE) {
                binding.titleText.setText(getString(R.string.document_store_front));
                binding.startButton.setText(getString(R.string.check_in));
            }
            viewModel.dismissed.setValue(MANAGER_MODE);
            String title = getIntent().getStringExtra("title");
            viewModel.url.setValue(title);
            if(CAN_SUPPORT) {
                binding.supportButton.setVisibility(View.VISIBLE);
            } else {
                binding.supportButton.setVisibility(View.GONE);
            }
        }
        /* Initialize Document Display Observers */
        viewModel.subtitle.observe(this, new BitmapUpdateObserver(this, 0));
        viewModel.message.observe(this, new ResultCallback(this, 10));
        viewModel.errorMessage.observe(this, new BitmapUpdateObserver(this, 1));
        viewModel.photo.observe(this, new FinishOrBitmapObserver(this, 1));
        viewModel.preview.observe(this, new FinishOrImageObserver(this, 1));
        viewModel.thumbnail.observe(this, new RequestDialogObserver(this, 1));
        /* Register State Changes */
        viewModel.expanded.observe(this, SharedObservers.EXPANDED_OBSERVER);
        // Every edit writes the trimmed text to title, so runCheckIn's parseInt sees " 12 " as
        // "12" and does not fail on surrounding spaces.
        binding.commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                viewModel.title.setValue(charSequence.toString().trim());
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        /* Install Button Click Listeners */
        binding.titleText.setOnClickListener(new CheckInToggleClick(this, 1));
        binding.finishButton.setOnClickListener(new CheckInFinishOrModeClick(this, 1));
        binding.modeTwoButton.setOnClickListener(new CheckInModeTwoClick(this, 1));
        binding.modeOneButton.setOnClickListener(new CheckInFinishOrModeClick(this, 0));
        binding.toggleButton.setOnClickListener(new CheckInModeTwoClick(this, 0));
        binding.submitButton.setOnClickListener(new ActionClickHandler(this, 6));
        // The start button is given the drop-in flag so its handler can tell the two launch modes
        // apart.
        binding.startButton.setOnClickListener(new CheckInStartClick(this, IS_DROP_IN));
        binding.supportButton.setOnClickListener(new CheckInToggleClick(this, 0));
        /* Initialize Dialog States */
        viewModel.checked.observe(this, new RequestDialogObserver(this, 0));
        AppState.INSTANCE.loginRequired.observe(this, new FinishOrImageObserver(this, 0));
        // Admin mode is switched off each time the prompt is created.
        AppState.INSTANCE.adminMode.setValue(false);
        AppState.INSTANCE.sessionEnded.observe(this, new FinishOrBitmapObserver(this, 0));
    }
    /**
     * Back does not close the prompt directly; it asks for confirmation, with Yes going to
     * ConfirmClickListener code 1 and No to the shared check-in dismiss listener.
     */
    @Override
    public final void onBackPressed() {
        /* Create the alert dialog */
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.cancel_checkin));
        alertDialogBuilder.setMessage(getString(R.string.cancel_checkin_confirm));
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new ConfirmClickListener(this, 1));
        alertDialogBuilder.setNegativeButton(getString(R.string.no), DismissClickListener.checkInDismiss);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    public final void onDestroy() {
        // The static flags are cleared because they outlive this instance and would otherwise
        // still report an open prompt.
        super.onDestroy();
        isActive = false;
        isRequestPending = false;
        executor.shutdown();
    }
    @Override
    public final void onResume() {
        // The lookup holds the shared settings object's lock only for the contains call; if this
        // event is already recorded as active, the prompt finishes itself.
        super.onResume();
        SessionManager settings = ToolBox.settings;
        boolean contains;
        synchronized (settings) {
            contains = settings.activeRequests.contains(eventId);
        }
        if(contains) {
            resetAndFinish();
        }
        // The overlay is built once; later resumes only refresh its tracking state and highlight,
        // so changes made while the activity was paused show up.
        if(popupView == null) {
            popupView = new ScanOverlayView(this);
            popupView.setId(View.generateViewId());
            ConstraintSet set = new ConstraintSet();
            binding.container.addView(popupView);
            // The set is cloned after addView so it already includes the new child, and only left,
            // top and bottom are connected to the container before applying.
            set.clone(binding.container);
            set.connect(popupView.getId(), ConstraintSet.LEFT, binding.container.getId(), ConstraintSet.LEFT);
            set.connect(popupView.getId(), ConstraintSet.TOP, binding.container.getId(), ConstraintSet.TOP);
            set.connect(popupView.getId(), ConstraintSet.BOTTOM, binding.container.getId(), ConstraintSet.BOTTOM);
            set.applyTo(binding.container);
            popupView.setTrackingState(AppUtils.isTrackingEnabled());
            popupView.setTrackingOptional(AppUtils.isTrackingOptional());
            popupView.setHighlight(AppUtils.isTrackingEnabled());
        } else {
            popupView.setTrackingState(AppUtils.isTrackingEnabled());
            popupView.setTrackingOptional(AppUtils.isTrackingOptional());
            popupView.setHighlight(AppUtils.isTrackingEnabled());
        }
    }
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw event coordinates are compared with the overlay's global visible rect, and the event
        // is always passed on to super so the touch still reaches its target.
        final Rect dialogRect = new Rect();
        if(popupView != null) {
            popupView.getGlobalVisibleRect(dialogRect);
            if(!dialogRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                popupView.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public final void onSuccess(Response response, int requestCode) {
        // The loading indicator is hidden for every request code, while the rest of the handling
        // runs only for code 2.
        hideLoading();
        if(requestCode == 2) {
            /* Check-in Registration Response */
            ToolBox.logger.logStandard("CHECK_IN: check-in response success");
            binding.submitButton.setEnabled(true);
            CheckInModel model = (CheckInModel) response.body();
            ToolBox.logger.logStandard("CHECK_IN: response model check-in status = " + (model == null ? null : model.getStatus()));
            // Success needs a non-null body whose status is true; the event id is then recorded as
            // active and currentEventId is taken from the response model before the prompt closes.
            if (model != null && model.getStatus()) {
                /* Keep track of check-in request */
                ToolBox.settings.addActiveRequest(eventId);
                EventLog.checkedIn(this, eventId, viewModel.url.getValue());
                SessionManager.currentEventId = model.getEventId();
                resetAndFinish();
            } else {
                CheckInUtil.showCheckInError(model == null ? null : model.getMsg(), this);
            }
            // The form is collapsed when viewModel exists; isRequestPending is set to false only
            // in the branch where viewModel is null.
            if(viewModel != null) {
                /* Hide Form */
                viewModel.setExpanded(false);
            } else {
                isRequestPending = false;
            }
        }
    }
    @Override
    public final void onApiError(Call call, ApiError error, int requestCode) {
        hideLoading();
        // Same handling as a failed status in onSuccess, except that the error text comes from the
        // ApiError.
        if(requestCode == 2) {
            /* Store Check-in Response Failure */
            ToolBox.logger.logStandard("CHECK_IN: check-in response failure");
            binding.submitButton.setEnabled(true);
            if(viewModel != null) {
                /* Hide Form */
                viewModel.setExpanded(false);
            } else {
                isRequestPending = false;
            }
            CheckInUtil.showCheckInError(error.message, this);
        }
    }
    @Override
    public final void onFailure(Call call, Throwable t, int requestCode) {
        hideLoading();
        // Handles a request that produced no response; a null message is passed, so
        // showCheckInError receives no server text.
        if(requestCode == 2) {
            /* Store Check-in Response Failure */
            ToolBox.logger.logStandard("CHECK_IN: check-in response failure");
            binding.submitButton.setEnabled(true);
            if(viewModel != null) {
                /* Hide Form */
                viewModel.setExpanded(false);
            } else {
                isRequestPending = false;
            }
            CheckInUtil.showCheckInError(null, this);
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by imageTarget, not by requestCode, which only goes to the helper
        // to resolve the path. In each case a null or empty path leaves the model unchanged, and
        // only case 0 also sets hasPhoto and photoVisible.
        switch(imageTarget) {
            case 0: {
                ScreenStateViewModel model = viewModel;
                String path = cameraHelper.getResultPath(requestCode, resultCode, data);
                ToolBox.logger.logStandard("Image Path From Camera : " + path);
                if(path != null && path.length() > 0) {
                    model.subtitle.setValue(path);
                    model.hasPhoto.setValue(Boolean.TRUE);
                    model.photoVisible.setValue(Boolean.TRUE);
                }
            } break;
            case 1: {
                ScreenStateViewModel model = viewModel;
                String path = cameraHelper.getResultPath(requestCode, resultCode, data);
                ToolBox.logger.logStandard("Image Path From Camera : " + path);
                if(path != null && path.length() > 0) {
                    model.message.setValue(path);
                }
            } break;
            case 2: {
                ScreenStateViewModel model = viewModel;
                String path = cameraHelper.getResultPath(requestCode, resultCode, data);
                ToolBox.logger.logStandard("Image Path From Camera : " + path);
                if(path != null && path.length() > 0) {
                    model.errorMessage.setValue(path);
                }
            }
        }
    }

    /* Method Utilities */
    public final void hideLoading() {
        /* Hide loading indicator */
        viewModel.setBusy(false);
        // Any exception from dismissing the dialog is printed and swallowed, so the callbacks that
        // call this still go on to their own handling.
        try {
            LoadingDialogs.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* Tool Box Utilities */
    public final void resetAndFinish() {
        /* Close this prompt */
        isActive = false;
        // Both static flags are cleared before finish; runCheckIn posts this method to the UI
        // thread after a successful send.
        isRequestPending = false;
        finish();
    }
    public final void openCamera() {
        try {
            if(AppUtils.hasPermissions(this)) {
                // The result comes back through onActivityResult under request code 997, where
                // imageTarget decides which field receives the path.
                startActivityForResult(cameraHelper.createCameraIntent(), 997);
            } else {
                // Without permissions the camera is not opened in this call; only the permission
                // request is made.
                AppUtils.requestPermissions(this);
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is logged with a tag and not
            // rethrown.
            ToolBox.logger.logWithTag("CheckInPrompt.openCamera.Error", e.getMessage());
        }
    }
    /* Check-in Backend Utilities */
    public final void runCheckIn(String name) {
        // name is the event id that is sent to the server and recorded as active on success. The
        // send starts only when the network is available and title is non-null; otherwise the form
        // is reset on the calling thread.
        ToolBox.logger.logStandard("CHECK_IN: run check-in requested...");
        AppUtils.hideKeyboard(this);
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (viewModel.title.getValue() != null) {
                ToolBox.logger.logStandard("CHECK_IN: running check-in request");
                executor.execute(() -> {
                    try {
                        // parseInt throws for text such as "" or "12a", which lands in the
                        // NumberFormatException handler and shows the enter_units message.
                        int units = Integer.parseInt(viewModel.title.getValue());
                        /* Validate unit count */
                        if(units <= 300) {
                            /* Create Photo File Objects */
                            File photoFile = cameraHelper.saveBitmap(viewModel.photo.getValue(), viewModel.subtitle.getValue());
                            String notes = binding.noteInput.getText().toString();
                            File firstFile = null;
                            File secondFile = null;
                            /* Extra images are optional */
                            Bitmap first = viewModel.preview.getValue();
                            if (first != null) {
                                firstFile = cameraHelper.saveBitmap(viewModel.preview.getValue(), viewModel.message.getValue());
                            }
                            Bitmap second = viewModel.thumbnail.getValue();
                            if (second != null) {
                                secondFile = cameraHelper.saveBitmap(viewModel.thumbnail.getValue(), viewModel.errorMessage.getValue());
                            }
                            UUID.randomUUID().toString();
                            String userId = ToolBox.settings.getAuthHeader();
                            // An absent messaging token is sent as an empty string.
                            String sessionId = ToolBox.settings.getFcmRegistrationToken() != null ? ToolBox.settings.getFcmRegistrationToken() : "";
                            Location location = AppState.INSTANCE.lastLocation;
                            // Without a last known location, both coordinates are sent as "0".
                            String latitude = location != null ? String.valueOf(location.getLatitude()) : "0";
                            location = AppState.INSTANCE.lastLocation;
                            String longitude = location != null ? String.valueOf(location.getLongitude()) : "0";
                            String unitCount = String.valueOf(units);
                            String photoPath = photoFile.getAbsolutePath();
                            // params is only logged; the request itself is built from the
                            // individual values below.
                            CheckInParams params = new CheckInParams(userId, sessionId, latitude, longitude, name, unitCount, photoPath);
                            // Kept so that a check-in that cannot be sent is stored and sent later.
                            pendingJob = new CheckInJob();
                            pendingJob.eventId = name;
                            pendingJob.eventName = viewModel.url.getValue();
                            pendingJob.latitude = latitude;
                            pendingJob.longitude = longitude;
                            pendingJob.unitsCount = unitCount;
                            pendingJob.timestamp = System.currentTimeMillis();
                            pendingJob.comment = notes;
                            pendingJob.photoPath = photoPath;
                            pendingJob.extraImageOne = firstFile != null ? firstFile.getAbsolutePath() : null;
                            pendingJob.extraImageTwo = secondFile != null ? secondFile.getAbsolutePath() : null;
                            ToolBox.logger.logWithTag("CHECK_IN parameter: ", params.toString());
                            Response response = null;
                            // The upload call depends on which extras exist: both use
                            // checkInWithPhotos, one uses checkIn with its own part name, and none
                            // uses checkInBasic. Each call takes a new currentTimeMillis, so the
                            // sent time can differ slightly from pendingJob.timestamp.
                            if (firstFile != null && secondFile != null) {
                                response = ToolBox.getRestClient().checkInWithPhotos(userId, sessionId, latitude, longitude, name, unitCount, System.currentTimeMillis(), notes, ApiRequest.createFilePart("image", new File(photoPath)), ApiRequest.createFilePart("extraImageOne", new File(firstFile.getAbsolutePath())), ApiRequest.createFilePart("extraImageTwo", new File(secondFile.getAbsolutePath()))).execute();
                            } else if (firstFile != null) {
                                if (secondFile == null) {
                                    response = ToolBox.getRestClient().checkIn(userId, sessionId, latitude, longitude, name, unitCount, System.currentTimeMillis(), notes, ApiRequest.createFilePart("image", new File(photoPath)), ApiRequest.createFilePart("extraImageOne", new File(firstFile.getAbsolutePath()))).execute();
                                }
                            } else if (secondFile != null) {
                                response = ToolBox.getRestClient().checkIn(userId, sessionId, latitude, longitude, name, unitCount, System.currentTimeMillis(), notes, ApiRequest.createFilePart("image", new File(photoPath)), ApiRequest.createFilePart("extraImageTwo", new File(secondFile.getAbsolutePath()))).execute();
                            } else {
                                response = ToolBox.getRestClient().checkInBasic(userId, sessionId, latitude, longitude, name, unitCount, System.currentTimeMillis(), notes, ApiRequest.createFilePart("image", new File(photoPath))).execute();
                            }
                            try {
                                // The worker thread pauses two seconds after the response before
                                // reading it; an interrupt is printed and the method carries on.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            CheckInModel checkInEventModel = (CheckInModel) response.body();
                            // Success needs an HTTP success code, a non-null body and a true
                            // status, all three together.
                            if (response.isSuccessful() && checkInEventModel != null && checkInEventModel.getStatus()) {
                                /* Unlock location listener */
                                LocationTracker.LISTENER_LOCK.reset();
                                ToolBox.logger.logStandard("CHECK_IN: check-in success!! successful response from backend");
                                /* Keep track of check-in request */
                                ToolBox.settings.addActiveRequest(name);
                                EventLog.checkedIn(this, name, viewModel.url.getValue());
                                getApplicationContext();
                                LocationTracker.sendCheckInNotification();
                                SessionManager.currentEventId = name;
                                /* Close this prompt */
                                runOnUiThread(this::resetAndFinish);
                            } else {
                                /* Lock location listener */
                                LocationTracker.LISTENER_LOCK.checkTimeout();
                                ToolBox.logger.logStandard("CHECK_IN: check-in failed, did not receive successful response from backend");
                                // Every failure branch posts the same reset to the UI thread: busy
                                // off, dialog dismissed, a toast, form collapsed and the submit
                                // button re-enabled.
                                runOnUiThread(() -> {
                                    viewModel.setBusy(false);
                                    LoadingDialogs.dismiss();
                                    Toast.makeText(CheckInPrompt.this, "Failed to check in.", Toast.LENGTH_SHORT).show();
                                    viewModel.setExpanded(false);
                                    binding.submitButton.setEnabled(true);
                                });
                            }
                        } else {
                            runOnUiThread(() -> {
                                viewModel.setBusy(false);
                                LoadingDialogs.dismiss();
                                Toast.makeText(this, getString(R.string.exceed_units), Toast.LENGTH_SHORT).show();
                                viewModel.setExpanded(false);
                                binding.submitButton.setEnabled(true);
                            });
                        }
                    } catch (NumberFormatException e) {
                        ToolBox.logger.logStandard("CHECK_IN: can't process check-in, NumberFormatException - " + e);
                        runOnUiThread(() -> {
                            viewModel.setBusy(false);
                            LoadingDialogs.dismiss();
                            Toast.makeText(this, getString(R.string.enter_units), Toast.LENGTH_SHORT).show();
                            viewModel.setExpanded(false);
                            binding.submitButton.setEnabled(true);
                        });
                    } catch (IOException e) {
                        // Reached when a call inside the task throws an IOException; the job is
                        // queued with NetworkService before the UI is reset.
                        ToolBox.logger.logStandard("CHECK_IN: can't process check-in, IOException - " + e);
                        // Not sent: stored, and NetworkService sends it when the network is back.
                        if (pendingJob != null) {
                            NetworkService.enqueue(this, pendingJob);
                        }
                        runOnUiThread(() -> {
                            viewModel.setBusy(false);
                            LoadingDialogs.dismiss();
                            Toast.makeText(this, "Failed to check in.", Toast.LENGTH_SHORT).show();
                            viewModel.setExpanded(false);
                            binding.submitButton.setEnabled(true);
                        });
                    }
                });
            } else {
                // A null title means no text was ever entered, so the form is reset here on the
                // calling thread with the enter_units message.
                viewModel.setBusy(false);
                LoadingDialogs.dismiss();
                Toast.makeText(this, getString(R.string.enter_units), Toast.LENGTH_SHORT).show();
                viewModel.setExpanded(false);
                binding.submitButton.setEnabled(true);
            }
        } else {
            // Without a network the network error page is shown in place of a toast, and the form
            // is collapsed with submit re-enabled.
            ToolBox.logger.logStandard("CHECK_IN: failed to run check-in request, network connection unavailable");
            viewModel.setBusy(false);
            NetworkUtil.showNetworkErrorPage(null);
            viewModel.setExpanded(false);
            binding.submitButton.setEnabled(true);
        }
    }
}
