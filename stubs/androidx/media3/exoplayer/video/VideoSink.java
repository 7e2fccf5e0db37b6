package androidx.media3.exoplayer.video;

// Stand-in for Media3's VideoSink: only the types and members the first commit calls or implements.
public interface VideoSink {

    public interface Listener {
        void onFirstFrameRendered();
        void onFrameAvailableForRendering();
        void onFrameDropped();
    }
}
