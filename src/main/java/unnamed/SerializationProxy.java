/*
 * Serializes an IntSumArray as two parallel arrays taken from its Buffer: distinct keys and their
 * counts. On deserialization, readResolve rebuilds a Buffer from these arrays and wraps it again.
 */
package unnamed;

import java.io.Serializable;

/**
 * Serialized form of an immutable multiset: its distinct elements and their counts; readResolve
 * builds the multiset again.
 */
public final class SerializationProxy implements Serializable {
    private static final long serialVersionUID = 0;
    public final Object[] elements;
    public final int[] counts;

    public SerializationProxy(IntSumArray multiset) {
        Buffer source = multiset.source;
        // Only the first size slots are copied, so spare capacity in the Buffer arrays is not
        // written.
        this.elements = java.util.Arrays.copyOf(source.keys, source.size);
        this.counts = java.util.Arrays.copyOf(source.counts, source.size);
    }

    public final Object readResolve() {
        Buffer buffer = new Buffer();
        buffer.init(this.elements.length);
        for (int i = 0; i < this.elements.length; i++) {
            // The position argument adds the stored count to the element's current count in the
            // new buffer.
            buffer.insertAt(buffer.count(this.elements[i]) + this.counts[i], this.elements[i]);
        }
        return new IntSumArray(buffer);
    }
}
