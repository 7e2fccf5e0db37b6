/*
 * Callback that receives a boolean state change tagged with an integer id.
 */
package unnamed;

public interface BooleanStateCallback {
    void onStateChanged(int id, boolean state);
}
