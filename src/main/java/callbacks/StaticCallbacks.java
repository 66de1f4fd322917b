package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Shared listeners of the launch screen.
 */
public final class StaticCallbacks {
    /**
     * Stores the push registration token; API calls send it as registration_token.
     */
    public static final OnSuccessListener<String> TOKEN_LISTENER = token -> ToolBox.settings.saveFcmToken(token);
}
