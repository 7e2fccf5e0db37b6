package androidx.media3.extractor.metadata.id3;

// Stand-in for Media3's CommentFrame: the type only; the first commit names it but calls none of its
// members.
public class CommentFrame {
}
