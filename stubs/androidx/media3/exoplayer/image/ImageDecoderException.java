package androidx.media3.exoplayer.image;

// Stand-in for Media3's ImageDecoderException: the type only; the first commit names it but calls none of its
// members.
public class ImageDecoderException extends Exception {
}
