package androidx.media3.exoplayer;

// Stand-in for Media3's RenderersFactory: the type of a player's renderer factory (the stand-in
// player renders nothing).
public interface RenderersFactory {
}
