package unnamed;

/**
 * Base of the accessibility-action argument type BaseHelper (scroll-to-position); it declares
 * nothing of its own.
 */
public abstract class UiHelper {
}
