package androidx.media3.extractor.text;

// Stand-in for Media3's SubtitleExtractor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SubtitleExtractor {
    public static void a(androidx.media3.extractor.text.SubtitleExtractor p0, java.util.concurrent.atomic.AtomicLong p1, androidx.media3.extractor.text.CuesWithTiming p2) {  }
}
