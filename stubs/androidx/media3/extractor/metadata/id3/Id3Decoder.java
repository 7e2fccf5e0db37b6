package androidx.media3.extractor.metadata.id3;

// Stand-in for Media3's Id3Decoder: its FramePredicate type and two R8-generated predicate bodies
// (a: no frames, b: all frames); the stand-in decodes no ID3 data.
public final class Id3Decoder {
    private Id3Decoder() {}

    public static boolean a(int majorVersion, int id0, int id1, int id2, int id3) {
        return false;
    }

    public static boolean b(int majorVersion, int id0, int id1, int id2, int id3) {
        return true;
    }

    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
