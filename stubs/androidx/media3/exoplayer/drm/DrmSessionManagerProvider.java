package androidx.media3.exoplayer.drm;

// Stand-in for Media3's DrmSessionManagerProvider: only the types and members the first commit calls or implements.
public interface DrmSessionManagerProvider {
    androidx.media3.exoplayer.drm.DrmSessionManager get(androidx.media3.common.MediaItem p0);
}
