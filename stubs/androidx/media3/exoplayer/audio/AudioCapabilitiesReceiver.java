package androidx.media3.exoplayer.audio;

// Stand-in for Media3's AudioCapabilitiesReceiver: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class AudioCapabilitiesReceiver {
    public static void a(androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver p0) {  }

    public interface Listener {
        void onAudioCapabilitiesChanged(androidx.media3.exoplayer.audio.AudioCapabilities p0);
    }
}
