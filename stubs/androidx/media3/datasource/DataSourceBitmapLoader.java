package androidx.media3.datasource;

// Stand-in for Media3's DataSourceBitmapLoader: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DataSourceBitmapLoader {
    public static Object a(androidx.media3.datasource.DataSourceBitmapLoader p0, byte[] p1) { return null; }
    public static Object c(androidx.media3.datasource.DataSourceBitmapLoader p0, android.net.Uri p1) { return null; }
}
