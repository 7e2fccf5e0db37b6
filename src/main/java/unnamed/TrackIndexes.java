/*
 * Pairs a list built through ImmutableList.copyOf from the given elements with an index array that
 * is stored as passed; every value of the optional code builds the same two fields.
 */
package unnamed;

public final class TrackIndexes {

    public final ImmutableList selector;

    public final int[] indices;

    public TrackIndexes(ImmutableArrayList elements, int[] indices, byte optional) {
        switch (optional) {
            case 1: {
                this.selector = ImmutableList.copyOf(elements);
                this.indices = indices;
                return;
            }
            case 2: {
                this.selector = ImmutableList.copyOf(elements);
                this.indices = indices;
                return;
            }
        }
        this.selector = ImmutableList.copyOf(elements);
        this.indices = indices;
    }

}
