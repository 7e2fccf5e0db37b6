package unnamed;

/**
 * Singleton that renders lambdas and continuations as text (the generic interface they implement).
 */
public final class ReflectionHelper {
    public static final ReflectionHelper INSTANCE = new ReflectionHelper();

    private ReflectionHelper() {
    }
}
