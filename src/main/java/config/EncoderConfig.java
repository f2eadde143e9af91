/*
 * Wraps a single untyped settings object for an encoder.
 */
package config;

public final class EncoderConfig {
    public final Object settings;

    public EncoderConfig(Object settings) {
        this.settings = settings;
    }
}
