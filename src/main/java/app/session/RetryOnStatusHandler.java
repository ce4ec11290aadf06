/*
 * Retry handler that completes the response callback with the stored installation id when the
 * entry's registration status is 3, 4 or 5, and otherwise declines. Exceptions are never handled.
 */
package app.session;

import app.callback.ResponseCallback;
import app.install.PersistedInstallationEntry;

public final class RetryOnStatusHandler implements RetryHandler {
    public final ResponseCallback callback;

    public RetryOnStatusHandler(ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    @Override
    public final boolean handleStatus(PersistedInstallationEntry persistedInstallationEntry) {
        int status = persistedInstallationEntry.registrationStatus;
        // Any other status returns false and leaves the callback untouched.
        if (status != 3 && status != 4 && status != 5) {
            return false;
        }
        this.callback.complete(persistedInstallationEntry.firebaseInstallationId);
        return true;
    }

    @Override
    public final boolean handleException(Exception exc) {
        return false;
    }
}
