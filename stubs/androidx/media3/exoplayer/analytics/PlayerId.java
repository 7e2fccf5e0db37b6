package androidx.media3.exoplayer.analytics;

// Stand-in for Media3's PlayerId: the type only; the first commit names it but calls none of its
// members.
public class PlayerId {
}
