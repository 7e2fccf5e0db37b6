/*
 * Tracks a lifecycle state for an owner held only weakly and moves it as lifecycle events arrive.
 * handleLifecycleEvent must run on the main looper's thread. It maps the event to a target state,
 * returns if the state is unchanged, and uses the handlingEvent flag so a call made during
 * handling only records the new state. Observers are kept in observerMap.
 */
package unnamed;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class LifecycleRegistry extends Lifecycle {
    public final WeakReference ownerRef;
    public final IterableLinkedMap observerMap;
    public LifecycleState currentState;
    public boolean handlingEvent;

    /**
     * Starts in INITIALIZED with an empty hash-backed observer map. The weak reference lets the
     * owner be collected while this registry lives.
     */
    public LifecycleRegistry(LifecycleOwner owner) {
        new AtomicReference();
        HashIndexedMap map = new HashIndexedMap();
        map.entries = new HashMap();
        this.observerMap = map;
        this.handlingEvent = false;
        new ArrayList();
        this.ownerRef = new WeakReference(owner);
        this.currentState = LifecycleState.INITIALIZED;
    }

    public final void handleLifecycleEvent(LifecycleEvent event) {
        LifecycleState newState;
        IterableLinkedMap map = this.observerMap;
        ArchTaskExecutor.getInstance().getClass();
        Thread mainLooper = Looper.getMainLooper().getThread();
        Thread me = Thread.currentThread();
        // Calls from any other thread go to failState without changing the state.
        if (mainLooper == me) {
            event.getClass();
            switch (event) {
                case ON_CREATE:
                case ON_STOP:
                    newState = LifecycleState.CREATED;
                    break;
                case ON_START:
                case ON_PAUSE:
                    newState = LifecycleState.STARTED;
                    break;
                case ON_RESUME:
                    newState = LifecycleState.RESUMED;
                    break;
                case ON_DESTROY:
                    newState = LifecycleState.DESTROYED;
                    break;
                default:
                    throw new IllegalArgumentException(event + " has no target state");
            }
            // Events map to the same state in pairs, so ON_PAUSE while STARTED, or ON_STOP while
            // CREATED, returns here.
            if (this.currentState == newState) {
                return;
            }
            // The state is stored before the re-entry check, so a nested call still records its
            // target even though it returns early.
            this.currentState = newState;
            if (this.handlingEvent) {
                return;
            }
            this.handlingEvent = true;
            // A collected owner means state can no longer be changed, which goes to failState.
            LifecycleOwner listener = (LifecycleOwner) this.ownerRef.get();
            if (listener != null) {
                IterableLinkedMap observer = map;
                int size = observer.size;
                if (size != 0) {
                    Object observerBinding = observer.head.value;
                    throw new ClassCastException();
                }
                // With no observers, the flag is cleared at once so the next event is handled.
                this.handlingEvent = false;
                return;
            }
            CodecDispatcher.failState("LifecycleOwner of this LifecycleRegistry is already" + "garbage collected. It is too late to change lifecycle state.");
            return;
        }
        CodecDispatcher.failState("Method handleLifecycleEvent must be called on the main thread");
    }
}
