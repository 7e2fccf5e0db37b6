/*
 * Wraps a ValueObserver for a live-data holder. It tracks whether the wrapper is active and the
 * last version seen, which starts at -1.
 */
package unnamed;

public abstract class LifecycleObserverWrapper
{
	public final ValueObserver observer;
	public final androidx.lifecycle.a liveData;
	public boolean active;
	public int version;

	public LifecycleObserverWrapper(androidx.lifecycle.a data, ValueObserver observer)
	{
		this.liveData = data;
		this.version = -1;
		this.observer = observer;
	}

	public boolean canBeActive()
	{
		return true;
	}

	public final void setActive(boolean active)
	{
		// A call with the current state returns early, so the holder's counter c changes by one
		// only on a real transition.
		if (active == this.active)
		{
			return;
		}
		this.active = active;
		androidx.lifecycle.a data = this.liveData;
		int i = data.c;
		data.c = active ? i + 1 : i - 1;
		if (active)
		{
			// The holder's c method is called with this wrapper only when the wrapper becomes
			// active, not when it becomes inactive.
			data.c(this);
		}
	}
}
