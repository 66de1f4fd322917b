/*
 * Runs one small UI, location or synchronization action chosen by kind, casting payload to the
 * type that kind expects; kinds without a case, such as 1, 2 and 7, do nothing.
 */
package app.dispatch;

import android.view.View;
import android.widget.Toast;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.util.concurrent.CountDownLatch;

import events.EventHub;
import events.EventHubImpl;
import actions.LocationAction;

public final class MultiTaskRunnable implements Runnable {
    public final Object payload;

    public final int kind;

    public MultiTaskRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                String message = (String) this.payload;
                Toast.makeText(ToolBox.instance, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 4:
                ((ReportErrorFragment) this.payload).loadingOverlay.setVisibility(View.GONE);
                ToolBox.showToast("Failed to send report!");
                return;
            case 5: {
                // The event bus is cast to EventHubImpl, so a tracker whose eventBus is another
                // EventHub implementation fails here with a ClassCastException.
                EventHub eventBus = ((LocationTracker) this.payload).eventBus;
                LocationAction action = LocationAction.ShortIntervalLocationUpdateEnds;
                ((EventHubImpl) eventBus).dispatch(action);
                return;
            }
            case 6:
                ((WebViewFragment.JsBridge) this.payload).fragment.webViewModel.setLoading(true);
                return;
            case 8:
                ((CountDownLatch) this.payload).countDown();
                return;
        }
    }
}
