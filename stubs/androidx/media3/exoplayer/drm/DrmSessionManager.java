package androidx.media3.exoplayer.drm;

// Stand-in for Media3's DrmSessionManager: the type only; the first commit names it but calls none of its
// members.
public interface DrmSessionManager {
}
