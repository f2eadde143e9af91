/*
 * Holds a maximum age in milliseconds as its only setting.
 */
package eventstore;

public final class StoreConfig {
    public final long maxAgeMs;

    public StoreConfig(long maxAgeMs) {
        this.maxAgeMs = maxAgeMs;
    }
}
