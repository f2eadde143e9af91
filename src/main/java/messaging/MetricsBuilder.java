/*
 * Mutable accumulator for ClientMetrics fields; build copies the current window, sources, global
 * metrics and namespace into a new ClientMetrics.
 */
package messaging;

import java.util.List;

import metrics.ClientMetrics;

public final class MetricsBuilder {
    public final int kind;
    public final boolean flag;
    public Object window;
    /**
     * Not created here, so callers must assign it before anything adds to it.
     */
    public List sources;
    public Object globalMetrics;
    public String namespace;

    public MetricsBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public ClientMetrics build() {
        return new ClientMetrics(this.window, this.sources, this.globalMetrics, this.namespace);
    }
}
