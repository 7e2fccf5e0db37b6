package androidx.media3.exoplayer.analytics;

// Stand-in for Media3's AnalyticsListener: the type only; the first commit names it but calls none of its
// members.
public interface AnalyticsListener {

    public static class EventTime {
    }
}
