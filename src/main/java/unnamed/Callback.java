/*
 * Single-method callback that receives one string result.
 */
package unnamed;

public interface Callback {
    void accept2(String result);
}
