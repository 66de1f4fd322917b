package app.intents;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Converts intents into a stream of DynamicLinkData
 */
public abstract class IntentResolver {
    /**
     * Implementations turn one incoming intent into a result stream of DynamicLinkData.
     */
    public abstract Task<PendingDynamicLinkData> resolve(Intent intent);
}
