package androidx.media3.common.util;

// Stand-in for Media3's ThrowingRunnable: only the types and members the first commit calls or implements.
public interface ThrowingRunnable {
    void run();
}
