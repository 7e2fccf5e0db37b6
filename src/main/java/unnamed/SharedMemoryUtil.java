/*
 * Creates shared memory regions named BundleableByteArray of a given byte length, and can limit a
 * region's protection to read-only. create throws ErrnoException when the region cannot be made.
 */
package unnamed;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

public abstract class SharedMemoryUtil {
     public static SharedMemory createSharedMemory(int length) throws ErrnoException {
          return SharedMemory.create("BundleableByteArray", length);
     }

     public static void setReadOnly(SharedMemory sharedMemory) {
          sharedMemory.setProtect(OsConstants.PROT_READ);
     }
}
