/*
 * Decides whether an installation entry's auth token counts as expired, treating a token as
 * expired once less than an hour of its lifetime is left. getInstance creates one shared checker
 * on first use, after making sure a shared Clock exists.
 */
package app.auth;

import android.text.TextUtils;

import installations.InstallationEntry;
import time.Clock;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** Checks expiration based on the creation time and lifetime of an installation entry's token. */
public final class TokenExpiryChecker {
    public static TokenExpiryChecker instance;
    public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);

    public final Clock cache;

    public TokenExpiryChecker(Clock cache) {
        this.cache = cache;
    }

    /**
     * The first call fixes the clock; later calls return the same checker even if Clock.instance
     * has since been replaced.
     */
    public static TokenExpiryChecker getInstance(){
        if (Clock.instance == null) {
            Clock.instance = new Clock(8);
        }
        Clock cache = Clock.instance;
        if(instance == null){
            instance = new TokenExpiryChecker(cache);
        }

        return instance;
    }

    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");

    public long currentMillis() {
        // Throws NullPointerException when the checker was built without a clock; the time itself
        // comes from the system wall clock.
        Objects.requireNonNull(cache);
        return System.currentTimeMillis();
    }

    public long currentSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(currentMillis());
    }

    public boolean isExpired(InstallationEntry entry) {
        if(TextUtils.isEmpty(entry.getAuthToken())){
            return true;
        }

        // An empty or null token is expired at once. Otherwise, with creation 1000 and lifetime
        // 3600, the token ends at 4600: at now 1000 the check 4600 < 4600 is false, and from now
        // 1001 it is expired.
        return entry.getTokenCreationSeconds() + entry.getExpiresInSeconds() < currentSeconds() + ONE_HOUR_SECONDS;
    }
}
