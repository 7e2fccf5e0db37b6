package androidx.media3.extractor.text;

// Stand-in for Media3's CuesWithTiming: the type only; the first commit names it but calls none of its
// members.
public class CuesWithTiming {
}
