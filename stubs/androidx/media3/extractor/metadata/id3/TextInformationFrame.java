package androidx.media3.extractor.metadata.id3;

// Stand-in for Media3's TextInformationFrame: the type only; the first commit names it but calls none of its
// members.
public class TextInformationFrame {
}
