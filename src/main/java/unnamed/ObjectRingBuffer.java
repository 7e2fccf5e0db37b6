/*
 * Circular buffer of objects indexed by head and tail with wrap-around through a bit mask. size
 * derives the count from the two indices. grow doubles the array and unrolls the contents to start
 * at 0. The two remove methods null out slots, one moving head forward and the other moving tail
 * back, wrapping across the array end.
 */
package unnamed;

public final class ObjectRingBuffer {
   
   public int tail;
   
   public Object[] elements;
   
   public int head;
   
   /**
    * Always array length - 1; AND-ing with it wraps indices, which matches modulo only for
    * power-of-two lengths.
    */
   public int mask;

   public final void grow() {
      var elements = this.elements;
      var length = elements.length;
      // Example: length 8, head 5 gives tailLength 3. Slots 5..7 go to 0..2, then 0..4 go to 3..7.
      // Afterwards head is 0, tail is 8 and mask is 15, so the old array is taken as full.
      var tailLength = length - this.head;
      var newLength = length << 1;
      // Doubling 2^30 overflows to a negative length, which raises the exception below.
      if (newLength >= 0) {
         var newElements = new Object[newLength];
         System.arraycopy(elements, this.head, newElements, 0, tailLength);
         System.arraycopy(this.elements, 0, newElements, tailLength, this.head);
         this.elements = newElements;
         this.head = 0;
         this.tail = length;
         this.mask = this.elements.length - 1;
         return;
      }
      throw new RuntimeException("Max array capacity exceeded");
   }

   public final void removeFromTail(int numberOfElements) {
      if (numberOfElements <= 0) {
         return;
      }

      // Asking to clear more than the current size throws before anything is changed.
      if (numberOfElements > this.size()) {
         throw new ArrayIndexOutOfBoundsException();
      }

      // bulk clear of first batch (up to the end of the array)
      int end = Math.min(head + numberOfElements, elements.length);
      for (int i = head; i < end; i++) {
         elements[i] = null;
      }

      // Any leftover?
      int batchSize = end - head;
      numberOfElements -= batchSize;
      // Example: length 8, head 6, n 4. Slots 6 and 7 are cleared, head wraps to 0, the remaining
      // 2 clear slots 0 and 1, and head ends at 2.
      head = (head + batchSize) & mask;

      if (numberOfElements > 0) {
         // here, head is effectively 0
         for (int i = 0; i < numberOfElements; i++) {
            elements[i] = null;
         }
         head = numberOfElements;
      }
   }

   public final int size() {
      // Example: head 6, tail 2, mask 7 gives (2 - 6) & 7 = 4 stored elements; head equal to tail
      // reads as 0.
      return (tail - head) & mask;
   }

   public final void removeFromHead(int numberOfElements) {
      if (numberOfElements <= 0) {
         return;
      }

      if (numberOfElements > this.size()) {
         throw new ArrayIndexOutOfBoundsException();
      }
      // bulk clear of last batch (down to the start of the array)
      int start = numberOfElements < tail ? tail - numberOfElements : 0; // max(0, tail - n)
      // Example: length 8, tail 1, n 3. Start is 0 and slot 0 is cleared, then tail wraps to 8.
      // The remaining 2 clear slots 6 and 7, and tail ends at 6.
      for (int i = start; i < this.tail; i++) {
         elements[i] = null;
      }
      // Any leftover?
      int batchSize = tail - start;
      numberOfElements -= batchSize;
      tail = tail - batchSize;

      if (numberOfElements > 0) {
         // here, tail is effectively array length
         tail = elements.length;
         int newTail = tail - numberOfElements;
         for (int i = newTail; i < tail; i++) {
            elements[i] = null;
         }
         tail = newTail;
      }
   }
}
