/*
 * Holds per-component state for a service connection: the component, its side-channel binder, a
 * queue, a bound flag and a counter.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceHolder {
    public android.support.v4.app.INotificationSideChannel connection;
    public final ComponentName component;
    public final ArrayDeque queue = new ArrayDeque();
    public boolean bound = false;
    public int count = 0;

    public ServiceHolder(ComponentName componentName) {
        this.component = componentName;
    }
}
