package androidx.media3.common.text;

// Stand-in for Media3's Cue: only the types and members the first commit calls or implements.
public class Cue {
    public static Cue fromBundle(android.os.Bundle p0) { return new Cue(); }
    public android.os.Bundle toBinderBasedBundle() { return new android.os.Bundle(); }
    public android.os.Bundle toSerializableBundle() { return new android.os.Bundle(); }
}
