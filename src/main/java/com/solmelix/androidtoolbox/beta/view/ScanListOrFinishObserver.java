package com.solmelix.androidtoolbox.beta.view;

import androidx.annotation.NonNull;

import app.checkin.AppState;

import java.util.List;

public final class ScanListOrFinishObserver implements androidx.lifecycle.Observer {

    /**
     * 0 observes the product list and any other value observes a Boolean finish flag.
     */
    private final int mode;
    private final @NonNull ScanCodeActivity owner;

    public ScanListOrFinishObserver(final @NonNull ScanCodeActivity activity, final int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    /**
     * In mode 0 passes the observed list to the product adapter, otherwise closes the activity and
     * resets the app state when the observed flag is true
     * @param item - the changed value
     */
    @Override
    public void onChanged(Object item) {
        switch (mode) {
            case 0:
                List adminList = (List) item;
                // Stored by reference without copying. Later edits to the same list reach the
                // adapter.
                owner.productAdapter.products = adminList;
                owner.productAdapter.notifyDataSetChanged();
                break;
            default:
                // The flag must be non-null, because unboxing a null Boolean throws
                // NullPointerException.
                Boolean done = (Boolean) item;
                if (done) {
                    // Finish comes before resetState, and both happen only on true.
                    owner.finish();
                    AppState.INSTANCE.resetState();
                }
                break;
        }
    }
}
