/*
 * Discards all written bytes but still checks arguments: a null array is rejected, and a ranged
 * write is checked through Preconditions.checkPositionIndexes.
 */
package unnamed;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
   public final String toString() {
      return "ByteStreams.nullOutputStream()";
   }

   public final void write(byte[] bytes, int offset, int length) {
      // getClass() acts as a null check, throwing NullPointerException for a null array.
      bytes.getClass();
      Preconditions.checkPositionIndexes(offset, offset + length, bytes.length);
   }

   public final void write(byte[] bytes) {
      bytes.getClass();
   }

   public final void write(int value) {
   }
}
