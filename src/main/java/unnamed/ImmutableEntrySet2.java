/*
 * Entry-set view of an ImmutableMap, backed by an entry array and a separate count. Iteration and
 * copying go through toImmutableList. Membership is checked by looking the key up in the map
 * rather than by scanning the array.
 */
package unnamed;

import java.util.Map;

public final class ImmutableEntrySet2 extends EntrySet {

  public final transient ImmutableMap map;
  public final transient Object[] entries;
  public final transient int length;

  public ImmutableEntrySet2(ImmutableMap map, Object[] entries, int length) {
    this.map = map;
    this.entries = entries;
    this.length = length;
  }

  @Override
  public final int copyElements(int offset, Object[] dst) {
    return toImmutableList().copyElements(offset, dst);
  }

  @Override
  public final UnremovableIterator elementIterator() {
    return toImmutableList().listIterator(0);
  }

  @Override
  public final ImmutableList asList() {
    return new ImmutableEntrySet(this);
  }

  @Override
  public final boolean contains(Object object) {
    if (object instanceof Map.Entry) {
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
      Object key = entry.getKey();
      Object value = entry.getValue();
      // An entry with a null value is never contained. Otherwise it matches only when the map's
      // value for that key is equal, e.g. (k, 3) is found when map.get(k) returns 3.
      return value != null && value.equals(map.get(key));
    }
    return false;
  }

  @Override
  public final boolean isPartial() {
    return true;
  }

  @Override
  public final int size() {
    // The size comes from length rather than entries.length, so only the first length slots count.
    return length;
  }

  @Override
  public Object writeReplace() {
    return super.writeReplace();
  }
}
