package unnamed;

/**
 * A final concrete subclass that adds nothing to DerivedCharMatcher beyond passing the filter up.
 */
public final class ForwardingWrapper extends DerivedCharMatcher {
    public ForwardingWrapper(CharMatcher filter) {
        super(filter);
    }
}
