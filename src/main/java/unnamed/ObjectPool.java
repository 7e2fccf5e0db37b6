/*
 * Pooling contract: acquire hands out an instance, and release takes one back and reports whether
 * it was accepted.
 */
package unnamed;

public interface ObjectPool {
   Object acquire();

   boolean release(Object instance);
}
