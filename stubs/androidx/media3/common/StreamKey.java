package androidx.media3.common;

// Stand-in for Media3's StreamKey: only the types and members the first commit calls or implements.
public class StreamKey {
    public static StreamKey fromBundle(android.os.Bundle p0) { return new StreamKey(); }
    public android.os.Bundle toBundle() { return new android.os.Bundle(); }
}
