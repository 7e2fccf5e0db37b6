/*
 * Subclasses supply delegate(), and toString prints the delegate's own text.
 */
package unnamed;

public abstract class DelegatingObject {
    public abstract Object delegate();

    @Override
    public String toString() {
        return delegate().toString();
    }
}
