package app.intents;

import android.content.Intent;

import tasks.ResultStream;

/**
 * Converts intents into a stream of DynamicLinkData
 */
public abstract class IntentResolver {
    /**
     * Implementations turn one incoming intent into a result stream of DynamicLinkData.
     */
    public abstract ResultStream<DynamicLinkData> resolve(Intent intent);
}
