package unnamed;

/**
 * A final concrete subclass that adds nothing to FilterWrapper beyond passing the filter up.
 */
public final class ForwardingWrapper extends FilterWrapper {
    public ForwardingWrapper(CharFilter filter) {
        super(filter);
    }
}
