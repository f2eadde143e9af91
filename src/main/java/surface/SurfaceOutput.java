/*
 * Holds a Completer slot for the close result.
 */
package surface;

import futures.Completer;

public final class SurfaceOutput {
    public Completer closeCompleter;
}
