package unnamed;

/**
 * Abstract subclass of UiHelper that adds no members of its own.
 */
public abstract class BaseHelper extends UiHelper {
}
