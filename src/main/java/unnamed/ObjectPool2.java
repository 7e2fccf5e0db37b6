/*
 * Small object pool plus a typeface holder, depending on constructor. Type 1 makes a bounded LIFO
 * pool over an Object array. Other types leave elements null and only record size. The Typeface
 * constructor stores the typeface in elements with size 0. release and acquire cast elements to an
 * array, so they belong to the type-1 form.
 */
package unnamed;

import android.graphics.Typeface;

public class ObjectPool2 implements ObjectPool {

   public int size;

   /**
    * Object array in pool form, a Typeface in the typeface form, null otherwise.
    */
   public final Object elements;

   public ObjectPool2(int size, byte type) {
      switch (type) {
         case 1:
            // Zero or negative capacity is rejected before any array is made.
            if (size <= 0) {
               CodecDispatcher.failArgument("The max pool size must be > 0");
               throw null;
            }
            this.elements = new Object[size];
            break;
         default :
            this.elements = null;
            this.size = size;
      }
   }

   @Override
   public boolean release(Object item) {
      // Linear identity scan over filled slots, so each release costs O(size) and
      // equal-but-distinct objects are still accepted.
      for(int i = 0; i < this.size; ++i) {
         if (((Object[])this.elements)[i] == item) {
            CodecDispatcher.failState("Already in the pool!");
            return false;
         }
      }

      int capacity = ((Object[])this.elements).length;
      // A full pool refuses the item and returns false. For example, capacity 2 with size 2 keeps
      // the pool unchanged.
      if (this.size < capacity) {
         ((Object[])this.elements)[this.size] = item;
         ++this.size;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public Object acquire() {
      // Takes the most recently released item and clears its slot, so the pool no longer
      // references handed-out objects.
      if (this.size > 0) {
         --this.size;
         Object item = ((Object[])this.elements)[this.size];
         ((Object[])this.elements)[this.size] = null;
         return item;
      } else {
         return null;
      }
   }

   public ObjectPool2(Typeface elements) {
      this.elements = elements;
      this.size = 0;
   }
}
