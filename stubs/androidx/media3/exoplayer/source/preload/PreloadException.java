package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's PreloadException: the type only; the first commit names it but calls none of its
// members.
public class PreloadException extends Exception {
}
