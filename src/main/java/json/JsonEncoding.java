/*
 * Immutable bundle of the settings JsonObjectWriter takes: per-class object encoders, per-class
 * value encoders, a fallback encoder, and whether null fields are omitted.
 */
package json;

import java.util.Map;

public final class JsonEncoding {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonEncoding(Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
