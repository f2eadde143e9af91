/*
 * Empty marker interface implemented by the SQLite event store.
 */
package eventstore;

public interface MetricsStore {
}
