package unnamed;

/**
 * Cache of the reflective lookup of a class's module name used by continuation debug strings:
 * moduleLookup holds the three methods once found, or FALLBACK when the platform has no modules.
 */
public final class CoercionFailureHandler {
    public static final LabelledList FALLBACK = new LabelledList(null, null, null);
    public static LabelledList moduleLookup;

    private CoercionFailureHandler() {
    }
}
