package androidx.media3.exoplayer.video.spherical;

// Stand-in for Media3's SphericalGLSurfaceView: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SphericalGLSurfaceView {
    public static void a(androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView p0) {  }
    public static void b(androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView p0, android.graphics.SurfaceTexture p1) {  }
}
