/*
 * Action that runs against a single listener passed as an Object.
 */
package mediautil;

public interface ListenerEvent {
    void execute(Object listener);
}
