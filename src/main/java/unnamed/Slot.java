/*
 * Immutable holder pairing an Episode with an int start and end.
 */
package unnamed;

public final class Slot {
    public final int end;
    public final Episode value;
    public final int start;

    public Slot(int start, int end, Episode title) {
        this.start = start;
        this.end = end;
        this.value = title;
    }
}
