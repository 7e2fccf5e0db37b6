/*
 * Holds one HashMap, created empty and never replaced since the field is final.
 */
package unnamed;

import java.util.HashMap;

public final class MapHolder {
    public final HashMap map = new HashMap<>();

    public MapHolder() {
    }
}
