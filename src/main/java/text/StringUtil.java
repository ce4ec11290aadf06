/*
 * Joins prefix, value and suffix; a null part becomes the text "null".
 */
package text;

public final class StringUtil {
    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
