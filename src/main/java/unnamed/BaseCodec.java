/*
 * Abstract class that adds nothing to what Preconditions declares.
 */
package unnamed;

public abstract class BaseCodec extends Preconditions {

}
