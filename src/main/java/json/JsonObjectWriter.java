/*
 * Writes Java values as JSON through android.util.JsonWriter. add(value) dispatches on type: null,
 * numbers, booleans and strings map directly, and collections become arrays by recursion. Any
 * other object goes either to a value encoder or into braces, where an object encoder or the
 * fallback fills it in. Encoders call back into add(name, value) to emit fields, and finish must
 * be called to flush the output.
 */
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public final class JsonObjectWriter {
    public final JsonWriter writer;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonObjectWriter(Writer out, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNulls) {
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public void add(Object value) throws IOException {
        if (value == null) {
            this.writer.nullValue();
        } else if (value instanceof Number) {
            this.writer.value((Number) value);
        } else if (value instanceof Boolean) {
            this.writer.value((Boolean) value);
        } else if (value instanceof String) {
            this.writer.value((String) value);
        } else if (value instanceof Collection) {
            this.writer.beginArray();
            for (Object item : (Collection) value) {
                add(item);
            }
            this.writer.endArray();
        } else if (this.valueEncoders.containsKey(value.getClass())) {
            ((ObjectEncoder) this.valueEncoders.get(value.getClass())).encode(value, this);
        } else {
            // Reached only when no value encoder matched; value encoders write bare JSON with no
            // braces. Both maps match the exact class only, so a subclass without its own entry
            // ends up with fallbackEncoder inside braces.
            ObjectEncoder encoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
            this.writer.beginObject();
            (encoder != null ? encoder : this.fallbackEncoder).encode(value, this);
            this.writer.endObject();
        }
    }

    public void add(String name, Object value) throws IOException {
        // A null is written as JSON null unless ignoreNulls is set, in which case the name is
        // skipped as well.
        if (value != null || !this.ignoreNulls) {
            this.writer.name(name);
            add(value);
        }
    }

    /**
     * Output may stay buffered in JsonWriter until this flush runs.
     */
    public void finish() throws IOException {
        this.writer.flush();
    }
}
