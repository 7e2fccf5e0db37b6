/*
 * Maps non-overlapping ranges to values in a TreeMap keyed by each range's lower cut; putRange
 * trims or splits existing ranges so the new range replaces whatever it covers, and findEntry
 * looks up the range holding a single key.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Map;
import java.util.TreeMap;

public final class RangeMap {

    public final TreeMap<Cut, ImmutableMapEntry> ranges = new TreeMap<>();

    public final Map entries() {
        return new WrappedMap(this, ranges.values());
    }

    public final Map.Entry findEntry(Long key) {
        BelowValueCut searchKey = new BelowValueCut(key);
        // The entry with the greatest lower cut not above the key's cut is the only candidate,
        // since stored ranges do not overlap.
        Map.Entry<Cut, ImmutableMapEntry> entry = ranges.floorEntry(searchKey);
        if (entry != null) {
            ComparableRange range = entry.getValue().key;
            // getClass() acts as a null check and throws NullPointerException for a missing range.
            range.getClass();
            if (range.lowerBound.isLessThan(key) && !range.upperBound.isLessThan(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public final void putRange(ComparableRange range, Object value) {
        Cut lower = range.lowerBound;
        Cut upper = range.upperBound;

        // An empty range, whose two bounds are equal, changes nothing.
        if (lower.equals(upper)) {
            return;
        }

        // getClass() rejects a null value with NullPointerException before the map is touched.
        value.getClass();

        if (lower.equals(upper)) {
            return;
        }

        // Example: with one range from cut 0 to cut 10 mapped to A, putting 3..5 as B re-adds
        // 5..10 and 0..3 as A here, the next check finds nothing to trim, and the result is 0..3
        // A, 3..5 B, 5..10 A.
        Map.Entry<Cut, ImmutableMapEntry> lowerCeiling = ranges.lowerEntry(lower);
        if (lowerCeiling != null) {
            ComparableRange leftRange = lowerCeiling.getValue().key;
            Cut leftUpper = leftRange.upperBound;
            if (leftUpper.compareCut(lower) > 0) {
                if (leftUpper.compareCut(upper) > 0) {
                    addSegment(upper, leftUpper, lowerCeiling.getValue().value);
                }
                // Putting at the old lower cut replaces the old entry with its part below the new
                // range.
                addSegment(leftRange.lowerBound, lower, lowerCeiling.getValue().value);
            }
        }

        Map.Entry<Cut, ImmutableMapEntry> upperCeiling = ranges.lowerEntry(upper);
        if (upperCeiling != null) {
            ComparableRange rightRange = upperCeiling.getValue().key;
            Cut rightUpper = rightRange.upperBound;
            if (rightUpper.compareCut(upper) > 0) {
                addSegment(upper, rightRange.upperBound, upperCeiling.getValue().value);
            }
        }

        // Removes every range starting inside lower..upper; a tail re-added at upper survives
        // because subMap excludes its upper key.
        ranges.subMap(lower, upper).clear();

        ranges.put(lower, new ImmutableMapEntry(range, value));
    }

    public final void addSegment(Cut lower, Cut upper, Object value) {
        ComparableRange segmentRange = new ComparableRange(lower, upper);
        ImmutableMapEntry segmentEntry = new ImmutableMapEntry(segmentRange, value);
        ranges.put(lower, segmentEntry);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof RangeMap) {
            RangeMap other = (RangeMap) obj;
            // Equality and hash both come from the entries() view, so the two stay consistent.
            Map thisEntries = this.entries();
            Map otherEntries = other.entries();
            return ((AbstractMap) thisEntries).equals(otherEntries);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Map entrySet = this.entries();
        return ((AbstractMap) entrySet).hashCode();
    }

    @Override
    public final String toString() {
        // TreeMap values come out in ascending order of lower cut.
        return ranges.values().toString();
    }
}
