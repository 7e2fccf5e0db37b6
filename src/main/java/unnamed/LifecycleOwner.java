/*
 * Anything that hands out its Lifecycle through getLifecycle.
 */
package unnamed;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
