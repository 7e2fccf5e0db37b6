/*
 * Holds one key and two values that clash on it, and builds the error a map reports for a repeated
 * key.
 */
package unnamed;

public final class DuplicateKeyHelper {
  public final Object key;
  public final Object firstValue;
  public final Object secondValue;

  public DuplicateKeyHelper(Object key, Object firstValue, Object secondValue) {
    this.key = key;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  public final IllegalArgumentException duplicateKeyError() {
    // For key a with values 1 and 2, the message reads "Multiple entries with same key: a=1 and
    // a=2".
    return new IllegalArgumentException("Multiple entries with same key: " + this.key + "=" + firstValue + " and " + this.key + "=" + secondValue);
  }
}
