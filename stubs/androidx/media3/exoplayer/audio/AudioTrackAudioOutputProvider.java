package androidx.media3.exoplayer.audio;

// Stand-in for Media3's AudioTrackAudioOutputProvider: only the types and members the first commit calls or implements.
public class AudioTrackAudioOutputProvider {
    public void onAudioCapabilitiesChanged(androidx.media3.exoplayer.audio.AudioCapabilities p0) {  }
}
