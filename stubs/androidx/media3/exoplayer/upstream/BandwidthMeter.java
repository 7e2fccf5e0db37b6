package androidx.media3.exoplayer.upstream;

// Stand-in for Media3's BandwidthMeter: the type of a player's bandwidth estimator.
public interface BandwidthMeter {
}
