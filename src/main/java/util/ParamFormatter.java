/*
 * Plain concatenation with no separator; a null part appears as the text null.
 */
package util;

/**
 * Joins request parameter parts, e.g. the country prefix and a phone number.
 */
public final class ParamFormatter {
    public static String join(String first, String second) {
        return first + second;
    }
}
