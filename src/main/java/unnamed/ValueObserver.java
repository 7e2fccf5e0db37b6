/*
 * Callback that receives each new value as an untyped Object.
 */
package unnamed;

public interface ValueObserver {
   void onChanged(Object obj);
}
