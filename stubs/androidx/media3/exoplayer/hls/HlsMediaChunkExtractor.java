package androidx.media3.exoplayer.hls;

// Stand-in for Media3's HlsMediaChunkExtractor: the type only; the first commit names it but calls none of its
// members.
public interface HlsMediaChunkExtractor {
}
