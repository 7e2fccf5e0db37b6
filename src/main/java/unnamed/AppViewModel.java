/*
 * A LiveData subclass that adds no fields or methods of its own.
 */
package unnamed;

public class AppViewModel extends androidx.lifecycle.LiveData {}
