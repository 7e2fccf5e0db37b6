package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's RankingDataComparator: only the types and members the first commit calls or implements.
public interface RankingDataComparator {

    public interface InvalidationListener {
        void onRankingDataComparatorInvalidated();
    }
}
