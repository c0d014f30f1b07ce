/*
 * Adapts a ByteBuffer to the InputStream API by reading from the buffer's current position, so
 * each read advances the shared buffer rather than a private copy.
 */
package fi.melrarix.mafywrapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {
    private ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("Argument 'buffer' must not be null");
        }
        this.buffer = buffer;
    }

    public int read() throws IOException {
        if (this.buffer.hasRemaining()) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 stays reserved for end
            // of stream.
            return this.buffer.get() & 0xFF;
        }
        return -1;
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        if (offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        } else if (!this.buffer.hasRemaining()) {
            return -1;
        } else {
            // Clamps to the bytes left: asking for 10 with 4 remaining copies 4 and returns 4.
            length = Math.min(length, this.buffer.remaining());
            this.buffer.get(bytes, offset, length);
            return length;
        }
    }
}
