/*
 * Parses a JSON response object and keeps only nextRequestWaitMillis.
 */
package logs;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public static LogResponse parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        // Defaults to 0 when the field is absent, so {"other":1} yields 0.
        long nextRequestWaitMillis = 0L;
        // The top level must be a JSON object, otherwise beginObject throws.
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                nextRequestWaitMillis = json.nextLong();
            } else {
                // Skips unknown fields, including nested values, so extra keys do not break
                // parsing.
                json.skipValue();
            }
        }
        json.endObject();
        return new LogResponse(nextRequestWaitMillis);
    }
}
