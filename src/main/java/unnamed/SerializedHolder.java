/*
 * On deserialization, readResolve replaces this holder with the collection's view() result.
 */
package unnamed;

import java.io.Serializable;

public final class SerializedHolder implements Serializable {
    public final ImmutableCollection value;

    public SerializedHolder(ImmutableCollection value) {
        this.value = value;
    }

    public Object readResolve() {
        return value.view();
    }
}
