/*
 * Static helpers for building strings, copying maps into read-only views, linear rescaling and
 * mapping small integer codes to constant names. None of the methods keeps state.
 */
package util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import u5.j1_2;
import u5.n1_2;

public final class CommonUtils {
        /**
         * Appends to the caller's builder, so the builder keeps the added text; for example, a
         * builder holding "id=" with 7 and ";" returns "id=7;".
         */
        public static String appendToString(StringBuilder builder, int value, String str) {
        StringBuilder sb = builder.append(value);
        StringBuilder sb1 = sb.append(str);
        String s = sb1.toString();
        return s;
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending before calling
     * toString.
     */
    public static StringBuilder concatWithInt(String string1, int value, String string2) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = sb.append(string1);
        StringBuilder sb2 = sb1.append(value);
        StringBuilder sb3 = sb2.append(string2);
        return sb3;
    }

    public static StringBuilder concatFour(String string1, String string2, String string3, String string4) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = sb.append(string1);
        StringBuilder sb2 = sb1.append(string2);
        StringBuilder sb3 = sb2.append(string3);
        StringBuilder sb4 = sb3.append(string4);
        return sb4;
    }

    /**
     * Wraps a fresh copy, so later changes to param do not show through, and writes through the
     * result throw UnsupportedOperationException.
     */
    public static Map toUnmodifiableMap(HashMap param) {
    final HashMap map = new HashMap((Map) param);
    final Map map2 = Collections.unmodifiableMap((Map) map);
        return map2;
    }

    public static void makeUnmodifiableCopy(HashMap source) {
        final HashMap map = new HashMap((Map) source);
        final Map map2 = Collections.unmodifiableMap((Map) map);
        return;
    }

    /**
     * Throws NullPointerException when this_map is null, before param is changed; otherwise it
     * stores key in param under the n1_2 class.
     */
    public static void registerFactory(j1_2 this_map, HashMap param, j1_2 key, HashMap source) {
    j1_2 this_map2 = this_map;
        if (this_map2 == null) {
        throw new NullPointerException();
    }
        param.put(n1_2.class, key);
        final HashMap map = new HashMap((Map) source);
        final Map map2 = Collections.unmodifiableMap((Map) map);

    }

    /**
     * Maps a value from a range starting at min onto one starting at minA; for example, value 5,
     * min 2, scale 10 and minA 100 give (5-2)*10+100 = 130.
     */
    public static float scaleOffset(float value, float min, float scale, float minA) {
        final float minA1 = minA;
        final float scale1 = scale;
        final float min1 = min;
        final float value1 = value;
        float scaledValue = (value1 - min1) * scale1 + minA1;
        return scaledValue;
    }

    /**
     * Codes 1 to 8 map to state names; any other code returns the literal string "null", not a
     * null reference.
     */
    public static String cameraStateName(int param) {
        if (param == 1) {
            return "UNINITIALIZED";
        }
        if (param == 2) {
            return "INITIALIZED";
        }
        if (param == 3) {
            return "GET_SURFACE";
        }
        if (param == 4) {
            return "OPENING";
        }
        if (param == 5) {
            return "OPENED";
        }
        if (param == 6) {
            return "CLOSED";
        }
        if (param == 7) {
            return "RELEASING";
        }
        if (param == 8) {
            return "RELEASED";
        }
        return "null";

    }

    /**
     * Codes outside 1 to 3 also fall back to the string "null".
     */
    public static String errorCodeName(int param) {
        if (param == 1) {
            return "OK";
        }
        if (param == 2) {
            return "BAD_CONFIG";
        }
        if (param == 3) {
            return "AUTH_ERROR";
        }
        return "null";

    }

    /**
     * Only code 1 has a name; every other code returns "null".
     */
    public static String encryptionSchemeName(int param) {
        if (param == 1) {
            return "AES256_GCM";
        }
        return "null";

    }

}
