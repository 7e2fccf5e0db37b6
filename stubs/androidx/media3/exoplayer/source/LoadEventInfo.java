package androidx.media3.exoplayer.source;

// Stand-in for Media3's LoadEventInfo: the type only; the first commit names it but calls none of its
// members.
public class LoadEventInfo {
}
