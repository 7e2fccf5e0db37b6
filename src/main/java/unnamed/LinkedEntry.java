/*
 * Immutable key-value map entry with next and prev links for chaining; after construction only the
 * links can change.
 */
package unnamed;

import java.util.Map;

/**
 * A map entry that stores a key and a value and links to the neighbouring entries.
 */
@SuppressWarnings({"FieldHasSetterButNoGetter", "SetterMayBeGetter", "PublicInnerClass"})
public final class LinkedEntry implements Map.Entry {

    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object k, Object v) {
        this.key = k;
        this.value = v;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    // Always throws, so the value stays as constructed.
    @Override
    public final Object setValue(Object object$Nullable) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    // Keys compare with equals but values by reference, so two entries holding equal but distinct
    // values are unequal; the links are ignored.
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof LinkedEntry) {
            LinkedEntry that = (LinkedEntry) other;
            return this.key.equals(that.key) && this.value == that.value;
        }
        return false;
    }

    // A null key or value throws NullPointerException here, and a null key does so in equals as
    // well.
    @Override
    public final int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
