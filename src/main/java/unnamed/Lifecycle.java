package unnamed;

/**
 * An object with a lifecycle state that moves with LifecycleEvents (base of LifecycleRegistry).
 */
public abstract class Lifecycle {
}
