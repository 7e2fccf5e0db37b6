/*
 * Pairs one element of a Buffer with its current count, caching the element's slot index and
 * looking it up again whenever the buffer may have shifted. Equality, hashing and toString all
 * read the live count through getCount, so their results change as the buffer changes.
 */
package unnamed;

public final class CountedElement {

    public final Buffer buffer;

    public final Object element;

    public int index;

    /**
     * The index must be a valid slot in buffer.keys, because the element is read from it at
     * construction.
     */
    public CountedElement(Buffer buffer, int index) {
        this.buffer = buffer;
        this.element = buffer.keys[index];
        this.index = index;
    }

    // Re-resolves the cached index if the buffer changed, then returns the element's count
    public final int getCount() {
        int cachedIndex = this.index;
        Object value = this.element;
        Buffer buffer = this.buffer;
        // The cached slot is trusted only if it is inside size and still holds an equal key.
        // Otherwise indexOf rescans the buffer and yields -1 if the element is gone.
        if (cachedIndex == -1 || cachedIndex >= buffer.size || !CollectionSupport.equal(value, buffer.keys[cachedIndex])) {
            this.index = buffer.indexOf(value);
        }
        int resolvedIndex = this.index;
        if (resolvedIndex == -1) {
            // An element removed from the buffer reports a count of 0 rather than failing.
            return 0;
        }
        return buffer.counts[resolvedIndex];
    }

    public final boolean equals(Object obj) {
        if (obj instanceof CountedElement) {
            CountedElement countedElement = (CountedElement) obj;
            // Two instances are equal when they hold equal elements with the same current count,
            // whichever buffer they belong to.
            if (getCount() == countedElement.getCount() && CollectionSupport.equal(this.element, countedElement.element)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        Object value = this.element;
        return (value == null ? 0 : value.hashCode()) ^ getCount();
    }

    public final String toString() {
        String text = String.valueOf(this.element);
        int count = getCount();
        // A count of 1 prints the bare element; otherwise the count is appended, as in "apple x
        // 3".
        if (count == 1) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text);
        sb.append(" x ");
        sb.append(count);
        return sb.toString();
    }
}
