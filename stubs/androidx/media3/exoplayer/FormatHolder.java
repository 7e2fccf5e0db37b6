package androidx.media3.exoplayer;

// Stand-in for Media3's FormatHolder: the type only; the first commit names it but calls none of its
// members.
public class FormatHolder {
}
