/*
 * Presents either an ArrayMap3 (kind 0) or an ArrayHashSet (any other kind) through one set of
 * size, lookup, element, removal and array-copy operations. Each method switches on kind and casts
 * the delegate to the matching type. The map's storage is read as interleaved key/value pairs. The
 * three view fields cache views that code elsewhere builds over this adapter. setEquals gives a
 * shared Set equality rule.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

public final class ArrayCollectionAdapter {
    public final byte kind;
    public final Object delegate;
    public MapView keySetView;
    public MapView valuesView;
    public ValuesCollection entrySetView;

    public ArrayCollectionAdapter(Object delegate, byte kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Equal when same object, or both sets with equal size and this set containing all of the
     * other; e.g. {a,b} and {b,a} give size 2 == 2 and containsAll true, so true. A
     * NullPointerException or ClassCastException from containsAll counts as not equal.
     */
    public static boolean setEquals(Set set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set2 = (Set) obj;
            try {
                if (set.size() != set2.size() || !set.containsAll(set2)) {
                    return false;
                }
                return true;
            } catch (NullPointerException e) {
            } catch (ClassCastException e2) {
            }
        }
        return false;
    }

    public final void clear2() {
        switch (this.kind) {
            case 0:
                ((ArrayMap3) this.delegate).clear();
                break;
            default:
                ((ArrayHashSet) this.delegate).clear();
                break;
        }
    }

    /**
     * i2 picks the half of a map entry: 0 for key, 1 for value, so entry 3's value is array[(3 <<
     * 1) + 1] = array[7]. The set ignores i2.
     */
    public final Object getElement(int i, int i2) {
        switch (this.kind) {
            case 0:
                // Keys and values are stored interleaved in the map's array
                return ((ArrayMap3) this.delegate).array[(i << 1) + i2];
            default:
                return ((ArrayHashSet) this.delegate).values[i];
        }
    }

    /**
     * Only the map kind has a Map to return; a set delegate throws UnsupportedOperationException.
     */
    public final Map getMap() {
        switch (this.kind) {
            case 0:
                return (ArrayMap3) this.delegate;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    public final int size() {
        switch (this.kind) {
            case 0:
                return ((ArrayMap3) this.delegate).size;
            default:
                return ((ArrayHashSet) this.delegate).size;
        }
    }

    public final int indexOfKey(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ArrayMap3) this.delegate).indexOfKey(obj);
            default:
                ArrayHashSet arrayHashSet = (ArrayHashSet) this.delegate;
                // A null element cannot supply a hashCode, so it goes through indexOfNull instead.
                return obj == null ? arrayHashSet.indexOfNull() : arrayHashSet.indexOf(obj.hashCode(), obj);
        }
    }

    public final int indexOfValue(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ArrayMap3) this.delegate).indexOfValue(obj);
            default:
                ArrayHashSet arrayHashSet = (ArrayHashSet) this.delegate;
                // In a set the element is both key and value, so the lookup is the same as
                // indexOfKey.
                return obj == null ? arrayHashSet.indexOfNull() : arrayHashSet.indexOf(obj.hashCode(), obj);
        }
    }

    public final void removeAt(int i) {
        switch (this.kind) {
            case 0:
                ((ArrayMap3) this.delegate).removeAt(i);
                break;
            default:
                ((ArrayHashSet) this.delegate).removeAt(i);
                break;
        }
    }

    /**
     * Follows the Collection.toArray(T[]) shape: a too-small array is replaced by one of the same
     * component type and exact size. A larger one gets null after the last element; e.g. size 2
     * into length 5 fills slots 0 and 1, nulls slot 2 and leaves 3 and 4 as they were.
     */
    public final Object[] toArray(int i, Object[] objArr) {
        int iSize = size();
        if (objArr.length < iSize) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), iSize);
        }
        for (int i2 = 0; i2 < iSize; i2++) {
            objArr[i2] = getElement(i2, i);
        }
        if (objArr.length > iSize) {
            objArr[iSize] = null;
        }
        return objArr;
    }
}
