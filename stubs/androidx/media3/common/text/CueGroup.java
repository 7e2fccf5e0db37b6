package androidx.media3.common.text;

// Stand-in for Media3's CueGroup: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class CueGroup {
    public static Object a(androidx.media3.common.text.Cue p0) { return null; }
}
