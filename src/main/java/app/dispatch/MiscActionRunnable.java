/*
 * Runs one small action chosen by kind, casting payload to the type that kind expects: quit a
 * handler thread, show a short toast with the given text, or request a token refresh; any other
 * kind does nothing.
 */
package app.dispatch;

import android.os.HandlerThread;
import android.widget.Toast;

import com.solmelix.androidtoolbox.beta.ToolBox;

import app.api.TokenRefresh;
import app.checkin.SessionManager;

public final class MiscActionRunnable implements Runnable {
    public final Object payload;

    public final int kind;

    public MiscActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((HandlerThread) this.payload).quitSafely();
                return;
            case 3: {
                String message = (String) this.payload;
                Toast.makeText(ToolBox.instance, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                int authState = ((SessionManager) this.payload).getAuthState();
                // A refresh is requested for any auth state other than 102 and 103.
                if (authState != 103 && authState != 102) {
                    TokenRefresh.getInstance().refresh();
                }
                return;
            }
        }
    }
}
