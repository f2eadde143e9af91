/*
 * Holds a shared lock object and a mutable slot for a deinit Completer.
 */
package cameraimpl;

import futures.Completer;

public final class CameraRepository {
    public final Object lock = new Object();
    public Completer deinitCompleter;
}
