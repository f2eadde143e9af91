/*
 * Interface that wires a Completer into a target and returns a label object.
 */
package futures;

public interface FutureResolver {
    Object attachCompleter(Completer completer);
}
