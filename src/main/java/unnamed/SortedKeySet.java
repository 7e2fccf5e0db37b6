/*
 * Key-set view backed by a SortedMap, with ordering, first and last keys read straight from that
 * map. Head, sub and tail sets wrap the matching SortedMap range in a new SortedKeySet that shares
 * the same owner.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySet extends MultimapKeySet implements SortedSet {
  public final KeyBucket owner;

  public SortedKeySet(KeyBucket owner, SortedMap map) {
    super(owner, map);
    this.owner = owner;
  }

  public SortedMap getSortedMap() {
    return (SortedMap) this.map;
  }

  @Override
  public final Comparator comparator() {
    return getSortedMap().comparator();
  }

  /**
   * Delegates to firstKey, which throws NoSuchElementException when the map is empty.
   */
  @Override
  public final Object first() {
    return getSortedMap().firstKey();
  }

  /**
   * Under the SortedMap contract, the range is a view, so the returned set follows changes to the
   * backing map.
   */
  @Override
  public SortedSet headSet(Object toElement) {
    SortedMap headMap = getSortedMap().headMap(toElement);
    return new SortedKeySet(this.owner, headMap);
  }

  @Override
  public final Object last() {
    return getSortedMap().lastKey();
  }

  @Override
  public SortedSet subSet(Object fromElement, Object toElement) {
    SortedMap subMap = getSortedMap().subMap(fromElement, toElement);
    return new SortedKeySet(this.owner, subMap);
  }

  @Override
  public SortedSet tailSet(Object fromElement) {
    SortedMap tailMap = getSortedMap().tailMap(fromElement);
    return new SortedKeySet(this.owner, tailMap);
  }
}
