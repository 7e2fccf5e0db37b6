/*
 * Reads a stream to its end into a queue of chunks that grow as reading goes on, then joins the
 * filled part into one array. readAllBytes does the reading and drainChunks the joining, and input
 * longer than the size cap ends in OutOfMemoryError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreamUtils {
    static {
        new NullOutputStream();
    }

    // Joins the queued chunks into one array of totalLen bytes
    public static byte[] drainChunks(ArrayDeque<byte[]> chunks, int totalLen) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] firstChunk = chunks.remove();
        // When a single chunk is exactly full, it is returned as is with no copy.
        if (firstChunk.length == totalLen) {
            return firstChunk;
        }
        int remainingBytes = totalLen - firstChunk.length;
        byte[] result2 = Arrays.copyOf(firstChunk, totalLen);
        // Equals firstChunk.length; with chunks of 128 and 512 bytes and totalLen 300, all 128
        // bytes are kept and then 172 bytes of the second chunk are copied.
        int writePos = totalLen - remainingBytes;
        while (remainingBytes > 0) {
            byte[] currentChunk = chunks.remove();
            int bytesToCopy = Math.min(remainingBytes, currentChunk.length);
            System.arraycopy(currentChunk, 0, result2, writePos, bytesToCopy);
            remainingBytes -= bytesToCopy;
            writePos += bytesToCopy;
        }
        return result2;
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        in.getClass();
        // Upper bound on the total bytes read; rem counts down from it.
        int i = Integer.MAX_VALUE - 8;
        ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);
        // highestOneBit(0) is 0, so the first chunk is always 128 bytes.
        int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int rem = i;
        int bytesRead = 0;
        while (rem > 0) {
            int chunkSize = Math.min(bufSize, rem);
            byte[] chunk = new byte[chunkSize];
            buffers.add(chunk);
            int offset = 0;
            while (offset < chunkSize) {
                int n = in.read(chunk, offset, chunkSize - offset);
                if (n == -1) {
                    // On end of stream the last chunk is only partly filled, so only bytesRead
                    // bytes are joined.
                    return drainChunks(buffers, bytesRead);
                }
                offset += n;
                bytesRead += n;
            }
            rem -= chunkSize;
            // The factor is 4 while bufSize is under 4096 and 2 from then on; from 128 the first
            // product is 512.
            bufSize = CollectionSupport.clampToInt((long) bufSize * (bufSize < 4096 ? 4 : 2));
        }
        // Every byte of capacity was filled, so one more byte means the data cannot fit in one
        // array.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return drainChunks(buffers, i);
    }
}
