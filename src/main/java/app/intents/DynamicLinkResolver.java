/*
 * IntentResolver that hands the incoming intent to Firebase Dynamic Links.
 */
package app.intents;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Resolves the link that opened the app through Firebase Dynamic Links.
 */
public final class DynamicLinkResolver extends IntentResolver {
    @Override
    public Task<PendingDynamicLinkData> resolve(Intent intent) {
        // The task completes later, so callers read the link in its listener.
        return FirebaseDynamicLinks.getInstance().getDynamicLink(intent);
    }
}
