package androidx.media3.extractor.metadata.mp4;

// Stand-in for Media3's SlowMotionData: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SlowMotionData {

    public static class Segment {
        public static int a(androidx.media3.extractor.metadata.mp4.SlowMotionData.Segment p0, androidx.media3.extractor.metadata.mp4.SlowMotionData.Segment p1) { return 0; }
    }
}
