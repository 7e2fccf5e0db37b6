/*
 * Every operation reads or writes the adapter directly by index, using getElement slot 0 for keys
 * and slot 1 for values, and indexOfKey for lookups, so a view keeps no copy and always reflects
 * the current contents. The entry view rejects add, remove, removeAll, retainAll and toArray, but
 * allows addAll and clear. The key view allows removal, and its bulk operations go through the
 * adapter's getMap.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Entry set (kind 0) or key set (other kinds) view over an {@link ArrayCollectionAdapter}. */
public final class MapView implements Set {
  /**
   * 0 selects the entry view and any other value selects the key view, in every method.
   */
  public final byte kind;
  /**
   * The shared backing store. Both views write through to it and read from it.
   */
  public final ArrayCollectionAdapter fixedSizeMapAdapter;

  public MapView(ArrayCollectionAdapter fixedSizeMapAdapter, byte extra) {
    this.kind = extra;
    this.fixedSizeMapAdapter = fixedSizeMapAdapter;
  }

  @Override
  public final boolean add(Object element) {
    // Neither view accepts a single add.
    switch (kind) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        throw new UnsupportedOperationException();
    }
  }

  @Override
  public final boolean addAll(Collection elements) {
    ArrayCollectionAdapter adapter;
    int size;
    switch (kind) {
      case 0:
        adapter = fixedSizeMapAdapter;
        // The result comes from comparing the size before and after. Overwriting the value of a
        // key that is already present changes the map but still returns false.
        size = adapter.size();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
          // Each element must be a Map.Entry. A non-entry throws ClassCastException after earlier
          // entries have already been written.
          Map.Entry entry = (Map.Entry) iterator.next();
          Object key = entry.getKey();
          Object value = entry.getValue();
          // The adapter's own kind picks the delegate. With kind 0 it is an ArrayMap3 that takes
          // both key and value; with any other kind it is an ArrayHashSet that keeps only the key
          // and drops the value.
          switch (adapter.kind) {
            case 0:
              ((ArrayMap3)adapter.delegate).put(key, value);
              break;
            default:
              ((ArrayHashSet)adapter.delegate).add(key);
              break;
          }
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return size != adapter.size();
  }

  @Override
  public final void clear() {
    byte b = this.kind;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        // Both views empty the whole backing store, not only their own projection.
        arrayCollectionAdapter.clear2();
        return;
      default:
        arrayCollectionAdapter.clear2();
        return;
    }
  }

  @Override
  public final boolean contains(Object key) {
    byte b = this.kind;
    boolean zContains = false;
    boolean z = false;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        // An object that is not a Map.Entry is never contained. A match needs the key to be found
        // and the stored value to be the same reference as the entry's value or equal to it. A
        // stored null therefore matches only a null entry value; for example, stored a→null
        // against the entry (a, null) gives true.
        if (key instanceof Map.Entry) {
          int iIndexOfKey = arrayCollectionAdapter.indexOfKey(((Map.Entry) key).getKey());
          if (iIndexOfKey >= 0) {
            Object obj = arrayCollectionAdapter.getElement(iIndexOfKey, 1);
            Object value = ((Map.Entry) key).getValue();
            if (obj != value) {
              if (obj != null && obj.equals(value)) {
                z = true;
              }
            } else {
              z = true;
            }
          }
          zContains = z;
        }
        return zContains;
      default:
        // The key view's membership test is only whether indexOfKey finds a non-negative index.
        if (arrayCollectionAdapter.indexOfKey(key) >= 0) {
          zContains = true;
        }
        return zContains;
    }
  }

  @Override
  public final boolean containsAll(Collection collection) {
    byte b = this.kind;
    switch (b) {
      case 0:
        // The entry view checks each element through contains and stops at the first miss. An
        // empty collection gives true.
        Iterator it = collection.iterator();
        while (true) {
          if (!it.hasNext()) {
            return true;
          }
          if (!contains(it.next())) {
            return false;
          }
        }
      default:
        // The key view tests through getMap's containsKey rather than indexOfKey.
        Map map = this.fixedSizeMapAdapter.getMap();
        Iterator it2 = collection.iterator();
        while (true) {
          if (!it2.hasNext()) {
            return true;
          }
          if (!map.containsKey(it2.next())) {
            return false;
          }
        }
    }
  }

  @Override
  public final boolean equals(Object object) {
    switch (kind) {
      case 0:
        // Both views compare as sets through setEquals, so any other Set with the same elements is
        // equal.
        return ArrayCollectionAdapter.setEquals(this, object);
      default:
        return ArrayCollectionAdapter.setEquals(this, object);
    }
  }

  @Override
  public final int hashCode() {
    int height;
    byte b = this.kind;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        // Sums key hash XOR value hash over every pair, counting null as 0. This is the Map.Entry
        // hash rule, so the result agrees with other entry sets. For example, one pair with key
        // hash 3 and value hash 5 gives 6.
        int i = 0;
        for (int size = arrayCollectionAdapter.size() - 1; size >= 0; size--) {
          Object objElementHash = arrayCollectionAdapter.getElement(size, 0);
          Object objElementHash2 = arrayCollectionAdapter.getElement(size, 1);
          i += (objElementHash == null ? 0 : objElementHash.hashCode()) ^ (objElementHash2 == null ? 0 : objElementHash2.hashCode());
        }
        return i;
      default:
        // Sums the key hashes with null counted as 0, which is Set's hash rule.
        height = 0;
        for (int size2 = arrayCollectionAdapter.size() - 1; size2 >= 0; size2--) {
          Object objElementHash3 = arrayCollectionAdapter.getElement(size2, 0);
          height += objElementHash3 == null ? 0 : objElementHash3.hashCode();
        }
        return height;
    }
  }

  @Override
  public final boolean isEmpty() {
    byte b = this.kind;
    boolean z = false;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        if (arrayCollectionAdapter.size() == 0) {
          z = true;
        }
        return z;
      default:
        if (arrayCollectionAdapter.size() == 0) {
          z = true;
        }
        return z;
    }
  }

  @Override
  public final Iterator iterator() {
    byte b = this.kind;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        // The entry view walks pairs with EntryIterator. The key view uses IndexedIterator on slot
        // 0.
        return new EntryIterator(arrayCollectionAdapter);
      default:
        return new IndexedIterator(arrayCollectionAdapter, 0);
    }
  }

  @Override
  public final boolean remove(Object key) {
    switch (kind) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        // Finds the key's index and removes that slot, returning false when the key is absent.
        ArrayCollectionAdapter arrayCollectionAdapter = fixedSizeMapAdapter;
        int iIndexOfKey = arrayCollectionAdapter.indexOfKey(key);
        if (iIndexOfKey < 0) {
          return false;
        }
        arrayCollectionAdapter.removeAt(iIndexOfKey);
        return true;
    }
  }

  @Override
  public final boolean removeAll(Collection collection) {
    switch (kind) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        ArrayCollectionAdapter arrayCollectionAdapter = fixedSizeMapAdapter;
        // The result compares map sizes, so absent or repeated keys in the collection don't count
        // as changes.
        Map map = arrayCollectionAdapter.getMap();
        int size = map.size();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
          map.remove(it.next());
        }
        if (size != map.size()) {
          return true;
        }
        return false;
    }
  }

  @Override
  public final boolean retainAll(Collection collection) {
    switch (kind) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        ArrayCollectionAdapter arrayCollectionAdapter = fixedSizeMapAdapter;
        Map map = arrayCollectionAdapter.getMap();
        int size = map.size();
        // Any key not in the collection is removed through the iterator, so an empty collection
        // empties the map.
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
          if (!collection.contains(it.next())) {
            it.remove();
          }
        }
        if (size != map.size()) {
          return true;
        }
        return false;
    }
  }

  @Override
  public final int size() {
    byte b = this.kind;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        return arrayCollectionAdapter.size();
      default:
        return arrayCollectionAdapter.size();
    }
  }

  @Override
  public final Object[] toArray() {
    switch (kind) {
      case 0:
        // The entry view rejects both toArray forms.
        throw new UnsupportedOperationException();
      default:
        ArrayCollectionAdapter arrayCollectionAdapter = fixedSizeMapAdapter;
        // Copies the keys in index order into a new array of exactly size elements.
        int size = arrayCollectionAdapter.size();
        Object[] objArr = new Object[size];
        for (int i = 0; i < size; i++) {
          objArr[i] = arrayCollectionAdapter.getElement(i, 0);
        }
        return objArr;
    }
  }

  @Override
  public final Object[] toArray(Object[] prefix) {
    byte b = this.kind;
    ArrayCollectionAdapter arrayCollectionAdapter = this.fixedSizeMapAdapter;
    switch (b) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        // The typed form hands slot 0 and the caller's array to the adapter.
        return arrayCollectionAdapter.toArray(0, prefix);
    }
  }
}
