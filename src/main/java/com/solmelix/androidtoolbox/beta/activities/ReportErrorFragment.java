/*
 * Inflates the report form, keeps its views in fields and gives every button a shared click
 * handler built with this fragment and code 2. The sending, attaching and screen-share work
 * therefore happens in those handlers, not in this class. The fragment watches whether a screen
 * share is running for as long as its view exists. The single-thread executor and the main-thread
 * handler let work run off the UI thread and return to it.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.checkin.AppState;
import app.dispatch.ResultCallback;
import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;
import app.ui.handlers.SubmitClickHandler;

import com.solmelix.AndroidToolbox.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * "Report a Bug": a comment and an optional attachment sent with the last seven days of logs, and
 * the button that joins a screen share with support by PIN.
 */
public class ReportErrorFragment extends Fragment {
    public static final int INITIAL_VALUE = 0;

    /** The screen that shows this fragment. */
    public interface ReportErrorListener {
    }

    public ReportErrorListener listener;
    public NavigationDrawer navigationDrawer;
    public File attachedFile;
    public TextView attachmentNameView;
    public EditText commentsInput;
    public Button submitButton;
    public View loadingOverlay;
    public View successView;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that is a NavigationDrawer is kept; otherwise the field stays null.
        if (context instanceof NavigationDrawer) {
            navigationDrawer = (NavigationDrawer) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_error, container, false);
        commentsInput = view.findViewById(R.id.comments);
        attachmentNameView = view.findViewById(R.id.attachments);
        submitButton = view.findViewById(R.id.btnSubmit);
        loadingOverlay = view.findViewById(R.id.loadingOverlay);
        successView = view.findViewById(R.id.successView);
        // Tapping the success message hides it.
        successView.setOnClickListener(v -> v.setVisibility(View.GONE));
        view.findViewById(R.id.attach_media_btn).setOnClickListener(new AttachClickHandler(this, 2));
        submitButton.setOnClickListener(new SubmitClickHandler(this, 2));
        view.findViewById(R.id.screenShareButton).setOnClickListener(new ActionClickHandler(this, 2));
        // No second report while a screen share runs.
        AppState.INSTANCE.screenShareActive.observe(getViewLifecycleOwner(), new ResultCallback(this, 8));
        return view;
    }

    public ComponentActivity getHostActivity() {
        // Returns null while the fragment is detached.
        return (ComponentActivity) getActivity();
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
    }
}
