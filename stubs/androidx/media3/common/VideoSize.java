package androidx.media3.common;

// Stand-in for Media3's VideoSize: width and height of the video.
public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
