/*
 * A single-method test: apply checks one object and returns a boolean.
 */
package unnamed;

public interface Matcher2 {
    boolean apply(Object obj);
}
