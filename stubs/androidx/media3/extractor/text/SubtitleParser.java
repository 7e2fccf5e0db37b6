package androidx.media3.extractor.text;

// Stand-in for Media3's SubtitleParser: the type only; the first commit names it but calls none of its
// members.
public interface SubtitleParser {

    public interface Factory {
    }
}
