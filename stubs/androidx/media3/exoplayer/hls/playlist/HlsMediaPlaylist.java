package androidx.media3.exoplayer.hls.playlist;

// Stand-in for Media3's HlsMediaPlaylist: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class HlsMediaPlaylist {

    public static class ClientDefinedAttribute {
    }

    public static class Interstitial {
        public static int a(androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist.ClientDefinedAttribute p0, androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist.ClientDefinedAttribute p1) { return 0; }
    }
}
