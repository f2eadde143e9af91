/*
 * Thin wrappers over android.util.Log that use the name itself as the tag. They log only when that
 * level is loggable for the tag, so d applies its format string only in that case.
 */
package transport;

import android.util.Log;

public final class Logging {
    public static String getTag(String name) {
        return name;
    }

    public static void d(String name, String format, Object arg) {
        if (Log.isLoggable(getTag(name), Log.DEBUG)) {
            Log.d(getTag(name), String.format(format, arg));
        }
    }

    public static void e(String name, String message, Throwable e) {
        if (Log.isLoggable(getTag(name), Log.ERROR)) {
            Log.e(getTag(name), message, e);
        }
    }
}
