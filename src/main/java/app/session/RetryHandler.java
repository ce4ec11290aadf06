package app.session;

import app.install.PersistedInstallationEntry;

/**
 * Told each installation state and each failure; true means it is done.
 */
public interface RetryHandler {
    boolean handleException(Exception exception);

    boolean handleStatus(PersistedInstallationEntry entry);
}
