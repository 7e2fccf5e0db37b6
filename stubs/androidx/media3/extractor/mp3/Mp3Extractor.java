package androidx.media3.extractor.mp3;

// Stand-in for Media3's Mp3Extractor: only two R8-generated predicate bodies the merged classes
// call (the stand-in extracts nothing).

import androidx.media3.extractor.metadata.id3.TextInformationFrame;

public final class Mp3Extractor {
    private Mp3Extractor() {}

    // R8-generated frame predicate of the real extractor; the stand-in keeps every frame.
    public static boolean a(TextInformationFrame frame) {
        return true;
    }

    // REQUIRED_ID3_FRAME_PREDICATE of the real extractor: only COMM and MLLT frames.
    public static boolean c(int majorVersion, int id0, int id1, int id2, int id3) {
        return (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2))
            || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2));
    }
}
