/*
 * Callback that receives one sample's bytes with its presentation time in microseconds.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;

public interface SampleReader {
    void consume(long presentationTimeUs, ParsableByteArray data);
}
