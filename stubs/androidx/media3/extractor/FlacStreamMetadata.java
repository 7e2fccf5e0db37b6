package androidx.media3.extractor;

// Stand-in for Media3's FlacStreamMetadata: only the types and members the first commit calls or implements.
public class FlacStreamMetadata {
    public long getSampleNumber(long p0) { return 0; }
}
