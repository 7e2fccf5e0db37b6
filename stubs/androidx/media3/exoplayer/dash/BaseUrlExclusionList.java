package androidx.media3.exoplayer.dash;

// Stand-in for Media3's BaseUrlExclusionList: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class BaseUrlExclusionList {
    public static int a(androidx.media3.exoplayer.dash.manifest.BaseUrl p0, androidx.media3.exoplayer.dash.manifest.BaseUrl p1) { return 0; }
}
