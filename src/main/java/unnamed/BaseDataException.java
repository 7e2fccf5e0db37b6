/*
 * Abstract checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception.
 */
package unnamed;

public abstract class BaseDataException extends Exception {
    public BaseDataException(String str) {
        super(str);
    }

    public BaseDataException(String str, Throwable th) {
        super(str, th);
    }

    public BaseDataException(Throwable th) {
        super(th);
    }
}
