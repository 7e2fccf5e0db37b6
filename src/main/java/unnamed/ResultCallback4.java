/*
 * Single-method callback that receives one LinkedEntry, so a lambda can implement it.
 */
package unnamed;

public interface ResultCallback4 {
    void onResult(LinkedEntry linkedEntry);
}
