package unnamed;

/**
 * Declares no members of its own, so all behavior comes from lh.
 */
public abstract class BaseAdapterView extends lh {

}
