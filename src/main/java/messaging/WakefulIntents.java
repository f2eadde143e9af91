/*
 * Pairs intents with partial wake locks. start acquires a lock, stores it under a fresh id and
 * tags the intent with that id; complete looks the id up and releases the lock. Both methods
 * synchronize on the map, which also guards the id counter.
 */
package messaging;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public final class WakefulIntents {
    public static final Map wakeLocks = new HashMap();
    private static int nextId = 1;

    public static void start(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
            wakeLock.acquire();
            wakeLocks.put(id, wakeLock);
            intent.putExtra("wakeful_id", id);
        }
    }

    public static void complete(Intent intent) {
        synchronized (wakeLocks) {
            // An intent without an id reads as 0, which start never assigns, so nothing is
            // released.
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLocks.remove(intent.getIntExtra("wakeful_id", 0));
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}
