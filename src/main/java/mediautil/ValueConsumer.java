/*
 * Single-method consumer of an untyped value.
 */
package mediautil;

public interface ValueConsumer {
    void accept(Object obj);
}
