/*
 * Serializes a duration and a list of cues into bytes. The layout is an 8-byte big-endian
 * duration, a 4-byte cue count, and then each cue's toString in modified UTF-8 with a length
 * prefix.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public final class CueEncoder {
    public static byte[] encode(long durationUs, List cues) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeLong(durationUs);
            out.writeInt(cues.size());
            for (Object cue : cues) {
                out.writeUTF(cue.toString());
            }
        } catch (IOException e) {
            // writeUTF throws UTFDataFormatException when a cue's encoded text exceeds 65535
            // bytes, and that exception is rethrown unchecked here.
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
