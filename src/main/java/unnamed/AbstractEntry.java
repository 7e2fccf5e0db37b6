package unnamed;

import java.util.Map;

/**
 * Base of the map entries: equals, hashCode and toString follow the Map.Entry contract, and
 * setValue is refused unless a subclass writes through.
 */
public abstract class AbstractEntry implements Map.Entry {

    public AbstractEntry(int marker) {
    }

    @Override
    public abstract Object getKey();

    @Override
    public abstract Object getValue();

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) object;
        return CollectionSupport.equal(getKey(), other.getKey()) && CollectionSupport.equal(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
