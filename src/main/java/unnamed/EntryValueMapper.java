/*
 * Maps a Map.Entry by mode: mode 0 sends only the entry's value to the ValueMapper in the
 * transformer's target, and the transformer must be a CoordinatorHandler. Any other mode wraps the
 * non-null entry with the transformer in a TransformedEntry.
 */
package unnamed;

import java.util.Map;

public final class EntryValueMapper implements ValueMapper {
    public final byte mode;
    public final EntryMapping transformer;

    public EntryValueMapper(EntryMapping transformer, byte mode) {
        this.mode = mode;
        this.transformer = transformer;
    }

    @Override
    public final Object apply(Object obj) {
        switch (mode) {
             case 0:
                Map.Entry entry = (Map.Entry) obj;
                entry.getKey();
                Object value = entry.getValue();
                return ((ValueMapper) ((CoordinatorHandler) transformer).target).apply(value);
             default:
                ((Map.Entry) obj).getClass();
                return new TransformedEntry((Map.Entry) obj, transformer);
        }
    }
}
