/*
 * Both constructors pass 0 to IntArgBase; the int argument is ignored.
 */
package unnamed;

public abstract class ZeroArgBase extends IntArgBase {
    public ZeroArgBase() {
        super(0);
    }

    public ZeroArgBase(int ignored) {
        super(0);
    }
}
