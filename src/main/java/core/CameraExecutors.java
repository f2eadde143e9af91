/*
 * mainExecutor returns an Executor that posts each Runnable to a new Handler on the main looper.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CameraExecutors {
    public static Executor mainExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
