/*
 * Immutable snapshot of a time window, per-source drop lists, a global metrics value and a
 * namespace, as produced by MetricsBuilder.
 */
package metrics;

import java.util.List;

public final class ClientMetrics {
    public final Object window;
    public final List sources;
    public final Object globalMetrics;
    public final String namespace;

    public ClientMetrics(Object window, List sources, Object globalMetrics, String namespace) {
        this.window = window;
        this.sources = sources;
        this.globalMetrics = globalMetrics;
        this.namespace = namespace;
    }
}
