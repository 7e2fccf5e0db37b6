/*
 * Immutable collection whose size is the sum of a Buffer's counts entries below source.size,
 * computed once in the constructor. The sum is kept in a long so that adding int counts cannot
 * overflow before CollectionSupport.clampToInt turns it into the int size. EMPTY wraps a fresh,
 * initialised Buffer, and serialization substitutes a SerializationProxy.
 */
package unnamed;

public final class IntSumArray extends ImmutableCollection {
    public final transient Buffer source;
    public final transient int total;
    public transient CollectionListView asListCache;
    public static final IntSumArray EMPTY;

    static {
        Buffer emptyBuffer = new Buffer();
        emptyBuffer.init(3);
        EMPTY = new IntSumArray(emptyBuffer);
    }

    public IntSumArray(Buffer source) {
        this.source = source;
        long sum = 0L;
        for (int i = 0; i < source.size; ++i) {
            Preconditions.checkElementIndex(i, source.size);
            sum += (long)source.counts[i];
        }
        this.total = CollectionSupport.clampToInt(sum);
    }

    @Override
    public final boolean isPartial() {
        throw null;
    }

    @Override
    public final int size() {
        return this.total;
    }

    @Override
    public Object writeReplace() {
        return new SerializationProxy(this);
    }
}
