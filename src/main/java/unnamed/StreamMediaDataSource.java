/*
 * Adapts a seekable stream to MediaDataSource. It tracks the stream position so that sequential
 * reads skip seeking and only jumps call seek. A position of -1 marks a failed read, so the next
 * call seeks to whatever offset it asks for. A size of -1 reports the size as unknown.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class StreamMediaDataSource extends MediaDataSource {
    public long position;
    public final SeekableByteOrderedDataInputStream stream;

    public StreamMediaDataSource(SeekableByteOrderedDataInputStream source) {
        this.stream = source;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return -1L;
    }

    @Override
    public final int readAt(long j, byte[] bArr, int i, int i2) {
        InputStream inputStream = this.stream.input;
        if (i2 == 0) {
            return 0;
        }
        try {
            if (j < 0) {
                return -1;
            }
            long j2 = this.position;
            if (j2 != j) {
                // When the position is known, an offset at or beyond the bytes still available
                // counts as end of data. At position 100 with 50 bytes available, offset 150
                // returns -1.
                if (j2 >= 0 && j >= inputStream.available() + j2) {
                    return -1;
                }
                this.stream.seek(j);
                this.position = j;
            }
            // The length is clamped to what the stream reports as available, so a read never asks
            // for more than that.
            if (i2 > inputStream.available()) {
                i2 = inputStream.available();
            }
            int read = this.stream.read(bArr, i, i2);
            if (read >= 0) {
                this.position += read;
                return read;
            }
        } catch (IOException unused) {
        }
        // An IOException or a negative read sends execution here, which clears the position and
        // reports end of data.
        this.position = -1L;
        return -1;
    }
}
