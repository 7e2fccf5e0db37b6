package androidx.media3.exoplayer.source;

// Stand-in for Media3's ProgressiveMediaExtractor: only the types and members the first commit calls or implements.
public interface ProgressiveMediaExtractor {

    public interface Factory {
        androidx.media3.exoplayer.source.ProgressiveMediaExtractor createProgressiveMediaExtractor(androidx.media3.exoplayer.analytics.PlayerId p0);
    }
}
