/*
 * Completes a result sink with the installation id once a persisted entry reaches a final state:
 * registration status 3, unregistered or errored.
 */
package app.auth;

import installations.InstallationEntry;
import tasks.ResultSink;

/** Completes the sink with the installation id once the entry has reached a final state. */
public final class TokenRegistrationHandler implements InstallationEntryHandler {

    public final ResultSink<String> sink;

    public TokenRegistrationHandler(ResultSink<String> sink) {
        this.sink = sink;
    }

    @Override
    public boolean onError(Exception e) {
        // Returns false for every error, so an exception never completes the sink.
        return false;
    }

    @Override
    public boolean handle(InstallationEntry persistedInstallationEntry) {
        boolean valid = persistedInstallationEntry.getRegistrationStatus() == 3;
        // Any other state returns false and leaves the sink incomplete.
        if (!valid && !persistedInstallationEntry.isUnregistered() && !persistedInstallationEntry.isErrored()) {
            return false;
        }

        sink.complete(persistedInstallationEntry.getInstallationId());
        return true;
    }
}
