package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Static helpers shared by the collection copies (equality, hashing, sizing, views) and the
 * other library copies beside them.
 */
public abstract class CollectionSupport {

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** The Set.hashCode formula: the sum of the elements' hash codes (null counts as 0). */
    public static int hashCodeOf(Set set) {
        int hash = 0;
        for (Object element : set) {
            hash = ~~(hash + (element != null ? element.hashCode() : 0));
        }
        return hash;
    }

    /** Spreads the bits of a hash code so that tables indexed by its low bits fill evenly. */
    public static int spreadHash(Object object) {
        int hash = object == null ? 0 : object.hashCode();
        return (int) (((long) Integer.rotateLeft((int) (hash * -862048943L), 15)) * 461845907L);
    }

    /** A long brought into int range: values beyond it give Integer.MAX_VALUE or MIN_VALUE. */
    public static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return value < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) value;
    }

    /** Initial capacity of a HashMap/HashSet that holds expectedSize entries without resizing. */
    public static int hashCapacity(int expectedSize) {
        if (expectedSize < 3) {
            Preconditions.checkNonNegative(expectedSize, "expectedSize");
            return expectedSize + 1;
        }
        return expectedSize < 1073741824 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }

    /** Removes every element the iterator walks over. */
    public static void clearIterator(Iterator iterator) {
        iterator.getClass();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Binary search over the first size entries of a sorted int array. Returns the index of value,
     * or the complement of its insertion point when it is absent.
     */
    public static int binarySearch(int size, int value, int[] array) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /**
     * Finds the entry of an ArrayMap holding both key and value and unlinks it from the table;
     * returns its slot, or -1 (the map then stays unchanged).
     */
    public static int findEntryIndex(Object key, Object value, int mask, Object table, Object[] keys, Object[] values, Object[] entryValues) {
        Integer index = (Integer) ((java.util.HashMap) table).get(key);
        if (index == null || !equal(values[index], value)) {
            return -1;
        }
        ((java.util.HashMap) table).remove(key);
        return index;
    }

    /**
     * Finishes removing the elements of list that predicate matches when list refuses set: the
     * matching ones after from are removed one by one, then the slots from to to from - 1 (already
     * copied forward) are dropped.
     */
    public static void removeRemaining(List list, Matcher2 predicate, int to, int from) {
        for (int n = list.size() - 1; n > from; n--) {
            if (predicate.apply(list.get(n))) {
                list.remove(n);
            }
        }
        for (int n = from - 1; n >= to; n--) {
            list.remove(n);
        }
    }

    /** Map.equals: another Map with the same entry set. */
    public static boolean mapEquals(Map map, Object object) {
        if (map == object) {
            return true;
        }
        if (object instanceof Map) {
            return map.entrySet().equals(((Map) object).entrySet());
        }
        return false;
    }

    /** Map.toString: {key=value, key=value}. */
    public static String mapToString(Map map) {
        int size = map.size();
        StringBuilder builder = new StringBuilder((int) Math.min(size * 8L, 1073741824L));
        builder.append('{');
        boolean first = true;
        for (Object object : map.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
        }
        builder.append('}');
        return builder.toString();
    }

    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * A view of list with each element passed through function on access; random-access lists
     * give a random-access view.
     */
    public static List transformList(List list, ValueMapper function) {
        return list instanceof RandomAccess ? new TransformedList(list, function) : new TransformingList(list, function);
    }

    /** Appends the simple class name and identity hash of object, e.g. "Activity{1a2b3c}". */
    public static void appendClassTag(Object object, StringBuilder builder) {
        if (object == null) {
            builder.append("null");
            return;
        }
        String name = object.getClass().getSimpleName();
        if (name.length() <= 0) {
            name = object.getClass().getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(dot + 1);
            }
        }
        builder.append(name);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }

    /**
     * Writes a multimap: the number of distinct keys, then for each key the key, the number of its
     * values and the values (the form the multimaps' readObject reads back).
     */
    public static void writeMultimap(Multimap multimap, ObjectOutputStream stream) throws IOException {
        Map map = multimap.asMap();
        stream.writeInt(map.size());
        for (Object object : map.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            stream.writeObject(entry.getKey());
            Collection values = (Collection) entry.getValue();
            stream.writeInt(values.size());
            for (Object value : values) {
                stream.writeObject(value);
            }
        }
    }
}
