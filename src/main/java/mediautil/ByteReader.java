/*
 * Sequential big-endian reader over a wrapped byte array. Every read advances one shared position
 * and throws BufferUnderflowException when too few bytes remain.
 */
package mediautil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ByteReader {
    public final ByteBuffer buffer;

    public ByteReader(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    public int readInt() {
        return this.buffer.getInt();
    }

    /**
     * Consumes exactly length bytes and decodes them with the given charset.
     */
    public String readString(int length, Charset charset) {
        byte[] bytes = new byte[length];
        this.buffer.get(bytes);
        return new String(bytes, charset);
    }

    public void readBytes(byte[] target, int offset, int length) {
        this.buffer.get(target, offset, length);
    }
}
