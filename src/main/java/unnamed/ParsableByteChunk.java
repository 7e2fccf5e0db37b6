package unnamed;

import androidx.media3.common.util.ParsableByteArray;

/**
 * A leaf Node that passes its int to the parent and carries a ParsableByteArray payload.
 */
public final class ParsableByteChunk extends Node {
    public final ParsableByteArray payload;

    public ParsableByteChunk(int i, ParsableByteArray parsableByteArray) {
        super(i);
        this.payload = parsableByteArray;
    }
}
