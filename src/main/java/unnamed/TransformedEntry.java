/*
 * Map entry view whose key passes through unchanged, while getValue applies the transformer to the
 * original key and value. The transformer runs again on every getValue call, so results are never
 * cached.
 */
package unnamed;

import java.util.Map;

public final class TransformedEntry extends AbstractEntry {
    public final Map.Entry entry;
    public final EntryMapping transformer;

    public TransformedEntry(Map.Entry entry, EntryMapping transformer) {
        super(0);
        this.entry = entry;
        this.transformer = transformer;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.entry.getKey();
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.transformer.apply2(this.entry.getKey(), this.entry.getValue());
    }
}
