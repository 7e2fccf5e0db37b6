package androidx.media3.common;

// Stand-in for Media3's MediaMetadata: the type only; the first commit names it but calls none of its
// members.
public class MediaMetadata {
}
