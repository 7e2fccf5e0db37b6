package androidx.media3.exoplayer.analytics;

// Stand-in for Media3's AnalyticsCollector: the type of a player's analytics collector.
public interface AnalyticsCollector {
}
