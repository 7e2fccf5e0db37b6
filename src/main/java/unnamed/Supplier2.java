package unnamed;

/**
 * Supplies a value on demand.
 */
public interface Supplier2 {
    Object get();
}
