package unnamed;

import java.util.HashMap;

/**
 * Holds an owner's view models by key; a model put under a used key replaces the old one, which
 * the caller then clears.
 */
public final class ModelStore {
    public final HashMap models = new HashMap();
}
