package androidx.media3.extractor;

// Stand-in for Media3's Extractor: the type only; the first commit names it but calls none of its
// members.
public interface Extractor {
}
