package androidx.media3.common.util;

// Stand-in for Media3's Consumer: only the types and members the first commit calls or implements.
public interface Consumer {
    void accept(Object p0);
}
