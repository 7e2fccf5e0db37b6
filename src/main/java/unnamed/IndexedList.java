package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link WrappedList} that is also marked as {@link RandomAccess}.
 */
public final class IndexedList extends WrappedList implements RandomAccess {

  /**
   * Adds no behaviour; only the RandomAccess marker differs from WrappedList.
   */
  public IndexedList(
      KeyBucket node, Object id, List wrappedList, WrappedList grandParent) {
    super(node, id, wrappedList, grandParent);
  }
}
