package unnamed;

public final class TripleHolder {
    public final ItemList primary;
    public final TrackIndexes first;
    public final TrackIndexes second;
    public final TrackIndexes third;

    public TripleHolder(ArrayItemList primary, TrackIndexes first, TrackIndexes second, TrackIndexes third) {
        // A null primary becomes ArrayItemList.EMPTY, so primary is never null.
        this.primary = primary != null ? ItemList.copyOf(primary) : ArrayItemList.EMPTY;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
