package androidx.media3.exoplayer.dash.manifest;

// Stand-in for Media3's Representation: the type only; the first commit names it but calls none of its
// members.
public class Representation {
}
