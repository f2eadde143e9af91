/*
 * Callback that writes one value's JSON through a JsonObjectWriter.
 */
package json;

import java.io.IOException;

public interface ObjectEncoder {
    void encode(Object value, JsonObjectWriter writer) throws IOException;
}
