/*
 * Names a transport by a single string.
 */
package contexts;

public final class TransportContext {
    public final String name;

    public TransportContext(String name) {
        this.name = name;
    }
}
