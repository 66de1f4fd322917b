/*
 * Holds one static map, PLAY_CORE_CACHE, created empty when the class is first initialized; the
 * static block also reads the process UID and PID through android.os.Process.
 */
package play.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PlayCoreInfo
{
    public static final HashMap PLAY_CORE_CACHE;

    static
    {
        new HashSet<String>(
                Arrays.asList(new String[]{"app_update", "review"}));
        new HashSet<String>(
                Arrays.asList(new String[]{"native", "unity"}));
        PLAY_CORE_CACHE = new HashMap();
        int myUid = android.os.Process.myUid();
        int myPid = android.os.Process.myPid();
        String.valueOf(new StringBuilder(39).append("UID: [").append(myUid).append("]  PID: [").append(myPid)
                .append("] ").toString()).concat("PlayCoreVersion");
    }
}
