/*
 * Groups an immutable list with three TrackIndexes values, passing the list through
 * ImmutableList.copyOf.
 */
package unnamed;

public final class TripleHolder {
    public final ImmutableList primary;
    public final TrackIndexes first;
    public final TrackIndexes second;
    public final TrackIndexes third;

    public TripleHolder(ImmutableArrayList primary, TrackIndexes first, TrackIndexes second, TrackIndexes third) {
        // A null primary becomes ImmutableArrayList.EMPTY, so primary is never null.
        this.primary = primary != null ? ImmutableList.copyOf(primary) : ImmutableArrayList.EMPTY;
        // The three TrackIndexes are stored as given, with no null check.
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
