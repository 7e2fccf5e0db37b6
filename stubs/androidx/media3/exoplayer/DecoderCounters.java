package androidx.media3.exoplayer;

// Stand-in for Media3's DecoderCounters: the type only; the first commit names it but calls none of its
// members.
public class DecoderCounters {
}
