/*
 * Holds a Completer whose future signals that a reply is done.
 */
package messaging;

import futures.Completer;

public final class PendingReply {
    public final Completer completion = new Completer();
}
