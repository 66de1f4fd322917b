/*
 * Runs one of several UI or session actions chosen by kind, each treating payload as a different
 * type, so kind and payload must be set together or the cast fails with a ClassCastException when
 * run. Kind 1 invokes a callback, 2 asks to confirm ending tracking, 3 re-enables a view, 4 may
 * show a check-in prompt, 5 installs menus and signals logout, and every other kind runs the web
 * view timeout check.
 */
package app.dispatch;

import android.content.Context;
import android.view.View;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.MenuItems;
import com.solmelix.androidtoolbox.beta.model.SocketData;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;

import java.util.Objects;

import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.MenuManager;
import app.checkin.SessionManager;
import app.session.BaseActivity;
import kotlin.jvm.functions.Function0;
import com.google.gson.Gson;
import viewmodels.WebViewModel;

public final class EventActionRunnable implements Runnable {
    public final Object payload;

    public final int kind;

    public EventActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((Function0) this.payload).invoke();
                return;
            case 2: {
                Context activity = (BaseActivity) this.payload;
                AppUtils.showAlertDialog(activity, activity.getString(R.string.end_tracking_dialog_title),
                        activity.getString(R.string.end_tracking_dailog_message), activity.getString(R.string.yes),
                        new ScanActionObserver(activity, 10), true);
                return;
            }
            case 3:
                ((View) this.payload).setEnabled(true);
                return;
            case 4: {
                LocationTracker tracker = (LocationTracker) this.payload;
                Objects.requireNonNull(tracker);
                // The prompt is considered only when logged in, not yet checked in, and with no
                // check-in prompt already showing; any failed condition falls through to clearing
                // the tracker's handler.
                if (!ToolBox.settings.isCheckedIn() && !CheckInPrompt.isActive && ToolBox.settings.isLoggedIn()) {
                    // Sets the shared SessionManager.sessionPrefs as a side effect before reading
                    // from it.
                    SessionManager.sessionPrefs = ToolBox.settings.context.getSharedPreferences("sessionPreference", Context.MODE_PRIVATE);
                    String eventJson = SessionManager.sessionPrefs.getString("geo_event_data", "");
                    SocketData data;
                    // An empty stored string, including the default for a missing key, yields no
                    // event and so also clears the handler.
                    if (!eventJson.isEmpty()) {
                        data = new Gson().fromJson(eventJson, SocketData.class);
                    } else {
                        data = null;
                    }

                    if (data != null) {
                        // The dialog opens only for a check-in event flagged to open a dialog that
                        // is not a manager drop-in.
                        if (data.checkIn && data.openDialog && !data.isManagerDropIn()) {
                            String eventId = data.getEventId();
                            String eventName = data.getEventName();
                            boolean managerEvent = data.isManagerEvent();
                            Boolean allowSupportRequests = data.allow_support_requests;
                            boolean supportRequestsAllowed;
                            // A null allow_support_requests, as when the field is absent from the
                            // JSON, is read as false.
                            if (allowSupportRequests != null) {
                                supportRequestsAllowed = allowSupportRequests;
                            } else {
                                supportRequestsAllowed = false;
                            }

                            AppUtils.launchCheckInDialog(eventId, eventName, managerEvent, supportRequestsAllowed);
                        } else {
                            // Passing null to removeCallbacksAndMessages drops every pending
                            // callback and message on the tracker's handler.
                            tracker.handler.removeCallbacksAndMessages(null);
                        }
                    } else {
                        tracker.handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    tracker.handler.removeCallbacksAndMessages(null);
                }

                return;
            }
            case 5: {
                MenuItems items = (MenuItems) this.payload;
                MenuManager.getInstance().setupMenus(items);
                AppState.INSTANCE.loggedOut.postValue(Boolean.TRUE);
                return;
            }
            default: {
                WebViewModel model = (WebViewModel) this.payload;
                Objects.requireNonNull(model);
                double now = System.currentTimeMillis();
                // The deadline is 59,999 ms after timeoutStart: with timeoutStart = 1,000 and now
                // = 61,000, timeoutEnd is 60,999 and now is past it.
                double timeoutEnd = model.timeoutStart + 59999.0;
                StringBuilder message = new StringBuilder();
                message.append("WEBVIEW: runTimeOutCheck... isTimeOut ? ");
                message.append(model.isRefreshing());
                message.append(", elapsedTime = ");
                message.append(now - model.timeoutStart);
                message.append("ms, now = ");
                message.append(now);
                message.append(", timeoutStart = ");
                message.append(model.timeoutStart);
                message.append(", timeoutEnd = ");
                message.append(timeoutEnd);
                message.append(", now > timeoutEnd ? ");
                message.append(now > timeoutEnd);
                ToolBox.logger.log(message.toString());
                // The timeout is posted only while the model is still refreshing and the deadline
                // has passed; otherwise the check only logs.
                if (model.isRefreshing() && now > timeoutEnd) {
                    model.timeoutEvent.postValue("timeout");
                }
                return;
            }
        }
    }
}
