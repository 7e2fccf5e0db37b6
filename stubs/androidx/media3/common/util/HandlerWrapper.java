package androidx.media3.common.util;

// Stand-in for Media3's HandlerWrapper: only the types and members the first commit calls or implements.
public interface HandlerWrapper {
    void post(Runnable p0);
}
