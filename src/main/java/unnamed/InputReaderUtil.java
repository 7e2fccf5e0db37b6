/*
 * Casts objects to MediaParser.InputReader and forwards byte reads to it, returning the count that
 * read reports.
 */
package unnamed;

import android.media.MediaParser;

public abstract class InputReaderUtil {
    public static int readBytes(MediaParser.InputReader inputReader, byte[] bArr, int i, int i2) throws java.io.IOException {
        return inputReader.read(bArr, i, i2);
    }

    public static MediaParser.InputReader asInputReader(Object obj) {
        return (MediaParser.InputReader) obj;
    }
}
