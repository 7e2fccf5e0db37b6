/*
 * A ValueMapper that forwards each apply call to the ValueMapper held in the handler's target
 * field.
 */
package unnamed;

public final class DelegatingFunction implements ValueMapper {
    public final CoordinatorHandler delegate;
    public final Object key;

    public DelegatingFunction(CoordinatorHandler delegatingCache, Object obj) {
        this.delegate = delegatingCache;
        this.key = obj;
    }

    @Override
    public final Object apply(Object obj) {
        // target is read on every call, so replacing it later changes the results. A target that
        // is not a ValueMapper throws ClassCastException.
        return ((ValueMapper) this.delegate.target).apply(obj);
    }
}
