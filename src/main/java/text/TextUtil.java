/*
 * isBlank is true for empty or whitespace-only text and throws on null.
 */
package text;

public final class TextUtil {
    public static boolean isBlank(String s) {
        return s.isBlank();
    }
}
