package androidx.media3.common.util;

// Stand-in for Media3's Log: the warning logger the first commit calls, writing to android.util.Log.
public final class Log {
    private Log() {}

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
