/*
 * Wraps a stream in a DataInputStream and adds to offset every byte that read, read into an array
 * or skipBytes consumes, so callers can see how far into the data they are.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a byte stream and counts the bytes consumed in offset.
 */
public class ByteOrderedDataInputStream extends InputStream {
    public final DataInputStream input;
    public int offset;

    public ByteOrderedDataInputStream(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    public ByteOrderedDataInputStream(InputStream in) {
        this.input = new DataInputStream(in);
        this.input.mark(0);
        this.offset = 0;
    }

    @Override
    public int available() throws IOException {
        return this.input.available();
    }

    @Override
    public int read() throws IOException {
        int b = this.input.read();
        // End of stream (-1) is not counted.
        if (b != -1) {
            this.offset++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int bytesRead = this.input.read(buffer, off, len);
        // A -1 at end of stream, or 0 for an empty request, leaves offset unchanged.
        if (bytesRead > 0) {
            this.offset += bytesRead;
        }
        return bytesRead;
    }

    /** Skips exactly count bytes; the stream ending first is an EOFException. */
    public void skipBytes(int count) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < count) {
            int skipped = (int) this.input.skip(count - totalSkipped);
            // A skip of 0 is taken as end of stream, which keeps the loop from spinning; offset is
            // only raised after the full count, so it stays unchanged when this throws.
            if (skipped <= 0) {
                throw new EOFException("Reached EOF while skipping " + count + " bytes.");
            }
            totalSkipped += skipped;
        }
        this.offset += totalSkipped;
    }
}
