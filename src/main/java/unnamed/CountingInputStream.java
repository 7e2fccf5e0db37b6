/*
 * Wraps an InputStream, delegates each read, skip and close to it, and adds to bytesRead the bytes
 * those calls report. A read returning -1 at end of stream adds nothing. skip adds the count the
 * source actually skipped, which may be less than requested.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends InputStream {
    public long bytesRead = 0;
    public final InputStream source;

    public CountingInputStream(InputStream inputStream) {
        this.source = inputStream;
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    @Override
    public final int read() throws IOException {
        int i = this.source.read();
        if (i != -1) {
            this.bytesRead++;
        }
        return i;
    }

    @Override
    public final long skip(long j) throws IOException {
        long jSkip = this.source.skip(j);
        this.bytesRead += jSkip;
        return jSkip;
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        int i3 = this.source.read(bArr, i, i2);
        if (i3 != -1) {
            this.bytesRead += i3;
        }
        return i3;
    }
}
