/*
 * Two-method callback for an outcome: onSuccess receives the result value, and onFailure receives
 * the throwable raised instead.
 */
package unnamed;

public interface ResultCallback3 {
    void onSuccess(Object obj);

    void onFailure(Throwable th);
}
