package androidx.media3.extractor.mp4;

// Stand-in for Media3's Track: the type only; the first commit names it but calls none of its
// members.
public class Track {
}
