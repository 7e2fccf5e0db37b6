/*
 * Defines a zero initial-capacity constant and builds a WeakHashMap with it when the class loads.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class CacheConstants {
    public static final int INITIAL_CAPACITY = 0;

    static {
        new WeakHashMap(INITIAL_CAPACITY);
    }
}
