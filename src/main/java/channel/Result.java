/*
 * Marker interface with no methods for replies to a method call.
 */
package channel;

public interface Result {
}
