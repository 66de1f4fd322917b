/*
 * Writes the token and its expiry straight into sessionPreference and checks how ToolBox.settings
 * turns each pair into a token status and an auth state, with no network involved.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmelix.androidtoolbox.beta.ToolBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    private void store(String token, long expiration) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sessionPreference", Context.MODE_PRIVATE).edit();
        // Both keys are written in one edit before any status is read.
        editor.putString("key_token", token).putLong("key_expiration", expiration).commit();
    }

    @Test
    public void tokenStatusAndAuthStateFollowTheExpiry() {
        // The traced cases: an empty token with expiry 0 gives 107 and 103; two hours ahead gives
        // 104 and 101; 30 minutes ahead gives 106 and 108; one second past gives 105 and 102; a
        // token with expiry 0 also gives auth state 102.
        long now = System.currentTimeMillis();
        store("", 0);
        assertEquals(107, ToolBox.settings.getTokenStatus());
        assertEquals(103, ToolBox.settings.getAuthState());

        store("t", now + 2 * 3600000L);
        assertEquals(104, ToolBox.settings.getTokenStatus());
        assertEquals(101, ToolBox.settings.getAuthState());

        store("t", now + 1800000L);
        assertEquals(106, ToolBox.settings.getTokenStatus());
        assertEquals(108, ToolBox.settings.getAuthState());

        store("t", now - 1000L);
        assertEquals(105, ToolBox.settings.getTokenStatus());
        assertEquals(102, ToolBox.settings.getAuthState());

        store("t", 0);
        assertEquals(102, ToolBox.settings.getAuthState());
    }
}
