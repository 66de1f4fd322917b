/*
 * Runnable that asks the fragment's hosting activity to confirm a logout with false when run; it
 * does nothing when the fragment has no activity or the activity is not a BaseActivity.
 */
package com.solmelix.androidtoolbox.beta.view;

import androidx.fragment.app.FragmentActivity;

import app.session.BaseActivity;

public final class FragmentRefreshRunnable implements Runnable {
    public final WebViewFragment fragment;

    public FragmentRefreshRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final FragmentActivity activity = fragment.getActivity();

        if (activity instanceof BaseActivity) {
            BaseActivity session = (BaseActivity) activity;
            session.confirmLogout(false);
        }
    }
}
