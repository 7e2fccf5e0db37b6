package androidx.media3.exoplayer.source;

// Stand-in for Media3's MediaLoadData: the type only; the first commit names it but calls none of its
// members.
public class MediaLoadData {
}
