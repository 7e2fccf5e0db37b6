/*
 * Adds absolute seeking to a byte-ordered input stream by marking the start of the stream with an
 * unlimited read limit and resetting to that mark for backward seeks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedDataInputStream
{
    public SeekableByteOrderedDataInputStream(final byte[] in)
    {
        super(in);
        super.input.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedDataInputStream(final InputStream in)
    {
        super(in);
        // A backward seek depends on reset(), so streams that do not support mark are refused.
        if (!in.markSupported())
            CodecDispatcher.failArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
        super.input.mark(Integer.MAX_VALUE);
    }

    public final void seek(long pos) throws IOException
    {
        // A backward seek rewinds to the start and skips pos bytes. A forward seek skips only the
        // difference, so offset 10 and pos 25 skip 15 bytes.
        if (super.offset > pos)
        {
            super.offset = 0;
            super.input.reset();
        }
        else
        {
            pos -= super.offset;
        }
        // The int cast truncates any position above Integer.MAX_VALUE.
        this.skipBytes((int)pos);
    }
}
