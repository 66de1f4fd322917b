// Stand-in for Firebase Dynamic Links (the service is shut down and not served): the link is the
// one the opening intent carries; an intent without one gives no link data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return Tasks.forResult(null);
        }
        // The URI itself, not the deep link a dynamic link wraps.
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
