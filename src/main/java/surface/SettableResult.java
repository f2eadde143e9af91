/*
 * Holds a Completer slot that other code fills in.
 */
package surface;

import futures.Completer;

public final class SettableResult {
    public Completer completer;
}
