package androidx.media3.common;

// Stand-in for Media3's C: the constants the app passes to and compares with the player stand-in
// (same values as the real library).
public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int FORMAT_HANDLED = 4;
    public static final int SELECTION_FLAG_DEFAULT = 1;
    public static final int USAGE_MEDIA = 1;
    public static final int AUDIO_CONTENT_TYPE_MOVIE = 3;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int WAKE_MODE_NETWORK = 2;

    private C() {}
}
