/*
 * Concrete LifecycleObserverWrapper that only passes its owner and observer upward.
 */
package unnamed;

public final class LifecycleBinding extends LifecycleObserverWrapper {
    public LifecycleBinding(androidx.lifecycle.a owner, ValueObserver observer) {
        super(owner, observer);
    }
}
