package androidx.media3.exoplayer.mediacodec;

// Stand-in for Media3's LoudnessCodecController: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class LoudnessCodecController {

    public interface LoudnessParameterUpdateListener {
        static android.os.Bundle b(android.os.Bundle p0) { return p0; }
        android.os.Bundle onLoudnessParameterUpdate(android.os.Bundle p0);
    }
}
