/*
 * Builds into a Buffer, where add forwards to insert with index 1. While the buffer is marked
 * shared, insert first moves to a fresh copy, so later writes do not reach the shared buffer.
 */
package unnamed;

public final class InsertingListBuilder extends ArrayCapacity {
  public Buffer list;
  public boolean shared;

  @Override
  public final ArrayCapacity add(Object element) {
    insert(1, element);
    return this;
  }

  public final void insert(int index, Object element) {
    Buffer l = this.list;
    // An index of 0 returns at once, leaving the buffer and the shared flag unchanged.
    if (index == 0) {
      return;
    }
    // The copy is sized to size and replays slots 0 to size-1, passing counts[i] with keys[i] to
    // insertAt. An empty buffer skips the loop.
    if (shared) {
      Buffer copy = new Buffer();
      int valueIndex = -1;
      copy.ensureCapacity(l.size);
      if (l.size != 0) {
        valueIndex = 0;
      }
      while (true) {
        if (valueIndex == -1) {
          break;
        }
        Preconditions.checkElementIndex(valueIndex, l.size);
        Object value = l.keys[valueIndex];
        Preconditions.checkElementIndex(valueIndex, l.size);
        copy.insertAt(l.counts[valueIndex], value);
        valueIndex++;
        if (valueIndex >= l.size) {
          valueIndex = -1;
        }
      }
      this.list = copy;
    }
    this.shared = false;
    // A null element throws NullPointerException here, after any copy and before anything is
    // inserted.
    element.getClass();
    Buffer l2 = this.list;
    int indexOfElement = l2.count(element);
    // The position passed to insertAt is count(element) plus index; for add that is count plus 1.
    l2.insertAt(indexOfElement + index, element);
  }
}
