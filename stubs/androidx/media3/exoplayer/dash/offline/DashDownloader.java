package androidx.media3.exoplayer.dash.offline;

// Stand-in for Media3's DashDownloader: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DashDownloader {
    public static Object b(androidx.media3.exoplayer.dash.offline.DashDownloader p0, androidx.media3.datasource.DataSource p1, int p2, androidx.media3.exoplayer.dash.manifest.Representation p3) { return null; }
}
