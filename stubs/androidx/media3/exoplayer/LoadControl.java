package androidx.media3.exoplayer;

// Stand-in for Media3's LoadControl: the type of a player's buffering policy.
public interface LoadControl {
}
