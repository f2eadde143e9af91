package android.support.v4.media.session;

import android.util.Log;

public final class a_2 {
    public static String A(String name) {
        return name;
    }

    public static void o(String name, String format, Object arg) {
        if (Log.isLoggable(A(name), Log.DEBUG)) {
            Log.d(A(name), String.format(format, arg));
        }
    }

    public static void q(String name, String message, Throwable e) {
        if (Log.isLoggable(A(name), Log.ERROR)) {
            Log.e(A(name), message, e);
        }
    }
}
