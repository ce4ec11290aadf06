/*
 * Decides whether a persisted installation's auth token must be treated as expired: it counts as
 * expired when it is missing or ends within the next hour.
 */
package app.session;

import android.text.TextUtils;

import app.install.PersistedInstallationEntry;
import app.storage.SessionStore;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenValidator {
    /**
     * One hour in seconds, the safety margin added to the current time.
     */
    public static final long validitySeconds = TimeUnit.HOURS.toSeconds(1);
    /**
     * Matches an A followed by exactly 38 word characters or hyphens, 39 characters in all.
     */
    public static final Pattern idPattern = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenValidator instance;
    public final SessionStore store;

    public TokenValidator(SessionStore sessionStore) {
        this.store = sessionStore;
    }

    public final boolean isExpired(PersistedInstallationEntry persistedInstallationEntry) {
        if (TextUtils.isEmpty(persistedInstallationEntry.authToken)) {
            return true;
        }
        // Expiry instant in epoch seconds. For example, creation at 1000 with a 3600 second
        // lifetime gives 4600, which is below now + 3600 as soon as now passes 1000.
        long j = persistedInstallationEntry.tokenCreationEpochInSecs + persistedInstallationEntry.expiresInSecs;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        this.store.getClass();
        return j < timeUnit.toSeconds(System.currentTimeMillis()) + validitySeconds;
    }
}
