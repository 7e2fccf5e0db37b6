package unnamed;

public final class InsertingListBuilder extends ArrayCapacity {
  public ElementCounts list;
  public boolean shared;

  @Override
  public final ArrayCapacity add(Object element) {
    // Inserts the element one slot after its current index.
    insert(1, element);
    return this;
  }

  public final void insert(int index, Object element) {
    ElementCounts l = this.list;
    // Index 0 returns at once, before any copy is made.
    if (index == 0) {
      return;
    }
    // While shared, the list is copied in key order before the first write, so the shared instance
    // is left unchanged.
    if (shared) {
      ElementCounts copy = new ElementCounts();
      int valueIndex = -1;
      copy.ensureCapacity(l.size);
      if (l.size != 0) {
        valueIndex = 0;
      }
      while (true) {
        if (valueIndex == -1) {
          break;
        }
        CollectionSupport.checkIndex(valueIndex, l.size);
        Object value = l.elements[valueIndex];
        CollectionSupport.checkIndex(valueIndex, l.size);
        copy.insertAt(l.keys[valueIndex], value);
        valueIndex++;
        if (valueIndex >= l.size) {
          valueIndex = -1;
        }
      }
      this.list = copy;
    }
    this.shared = false;
    // A null element throws NullPointerException here, before anything is inserted.
    element.getClass();
    ElementCounts l2 = this.list;
    int indexOfElement = l2.indexOf(element);
    l2.insertAt(indexOfElement + index, element);
  }
}
