package androidx.media3.exoplayer.hls;

// Stand-in for Media3's HlsExtractorFactory: only the types and members the first commit calls or implements.
public interface HlsExtractorFactory {
    androidx.media3.exoplayer.hls.HlsMediaChunkExtractor createExtractor(android.net.Uri p0, androidx.media3.common.Format p1, java.util.List p2, androidx.media3.common.util.TimestampAdjuster p3, java.util.Map p4, androidx.media3.extractor.ExtractorInput p5, androidx.media3.exoplayer.analytics.PlayerId p6) throws java.io.IOException;
}
