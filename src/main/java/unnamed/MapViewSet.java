/*
 * A Set view over an ArrayMap. When backingMap() returns a Map, the view delegates to that Map's
 * entry or key set; otherwise it works directly on the ArrayMap's own arrays. Removals and clear
 * write through to the map, and clear and size behave the same in both modes.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

// Mode 0 is the entry set view of the map, any other mode its key set view
public final class MapViewSet extends AbstractSet {
   public final byte mode;
   /**
    * Stored as given, so changes through this view change the map, and changes to the map show in
    * the view.
    */
   public final ArrayMap map;

   public MapViewSet(ArrayMap map, byte mode) { this.mode = mode; this.map = map; }

   @Override
   public final void clear() {
      ArrayMap am;
      // Both branches clear the whole map; the mode makes no difference here.
      switch (this.mode) {
         case 0: {
          am = this.map;
         am.clear();
         return;
      }
            default:
                am = this.map;
                am.clear();
                break;
      }
   }

   @Override
   public final boolean contains(final Object key) {
      boolean b;
      switch (this.mode) {
         case 0: {
          final ArrayMap am = this.map;
           // A non-null backingMap means the entries now live in a delegate Map, so the query goes
           // to that Map's entry set.
           final Map map = am.backingMap();
          if (map != null) {
                b = map.entrySet().contains(key);
          }
          else if (key instanceof Map.Entry) {
              final Map.Entry o = (Map.Entry)key;
             final int indexOf = am.indexOf(o.getKey());
              // An entry is contained only if its key is present and the value stored at that
              // index equals the entry's value under CollectionSupport.equal; an argument that is
              // not a Map.Entry is never contained.
              if (indexOf != -1 && CollectionSupport.equal(am.getValues()[indexOf], o.getValue())) {
                 b = true;
              }
      else {
                 b = false;
              } 
      }
      else {
              b = false;
          }
         return b;
      }
            default:
                b = this.map.containsKey(key);
                break;
     }
      return b;
   }

   @Override
   public final Iterator iterator() {
      Iterator<Object> iterator;
      switch (this.mode) {
         case 0: {
         final ArrayMap am = this.map;
         final Map map = am.backingMap();
         if (map != null) {
                iterator = map.entrySet().iterator();
         }
         else {
             // Without a backing map, the view walks the ArrayMap itself through
             // CollectionIterator, using kind 1 here and kind 0 in the key branch.
             iterator = new CollectionIterator(am, (byte)1);
          }
          break;
         }
          default:
            final ArrayMap am2 = this.map;
            final Map map2 = am2.backingMap();
            if (map2 != null) {
               iterator = map2.keySet().iterator();
            }
            else {
                iterator = new CollectionIterator(am2, (byte)0);
      }
            break;
   }
      return iterator;
}

   @Override
   public final boolean remove(final Object key) {
       boolean b;
         switch (this.mode) {
         case 0: {
             final ArrayMap am = this.map;
             final Map map = am.backingMap();
              if (map != null) {
                 b = map.entrySet().remove(key);
              }
            else if (key instanceof Map.Entry) {
                final Map.Entry entry = (Map.Entry)key;
                 // If needsAllocation reports true, the method returns false before touching the
                 // table.
                 if (am.needsAllocation()) {
               return false;
           }
                 final int hashSize = am.hashSize();
                  final Object key2 = entry.getKey();
                  final Object value = entry.getValue();
                  final Object table = am.table;
                  Objects.requireNonNull(table);
                  // Removal requires the key and the value to match; when findEntryIndex returns
                  // -1, the map is left untouched.
                  final int entryIndex = CollectionSupport.findEntryIndex(key2, value, hashSize, table, am.keyTable(), am.valueTable(), am.getValues());
                  if (entryIndex == -1) {
                  return false;
           }
                 am.removeAt(entryIndex, hashSize);
                 // After the slot is removed, size drops by one and modCount rises by 32; this
                 // path makes both changes itself.
                 --am.size;
                am.modCount += 32;
                 return true;
         }
          else {
                 b = false;
           }
            break;
         }
            default:
                final ArrayMap am2 = this.map;
                final Map map2 = am2.backingMap();
                if (map2 != null) {
                   b = map2.keySet().remove(key);
                }
                else if (am2.removeKey(key) != ArrayMap.NOT_FOUND) {
                   b = true;
                }
                else {
                    b = false;
                }
                  break;
         }
       return b;
   }

   @Override
   public final int size() {
      int size;
      switch (this.mode) {
         case 0: {
          // Both modes report the map's entry count, since a key set and an entry set have the
          // same size.
          size = this.map.size();
           break;
      }
       default:
            size = this.map.size();
        break;
   }
      return size;
   }
}
