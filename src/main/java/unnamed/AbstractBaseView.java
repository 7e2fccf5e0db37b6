/*
 * Declares no members of its own; everything comes from Preconditions.
 */
package unnamed;

public abstract class AbstractBaseView extends Preconditions {
}
