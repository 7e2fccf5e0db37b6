package unnamed;

/**
 * Common base of BaseTask and LegacyBase; it declares nothing of its own.
 */
public abstract class BaseStream {
}
