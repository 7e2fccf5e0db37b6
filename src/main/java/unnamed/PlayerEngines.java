package unnamed;

/**
 * Two roles under one name. The library role (base of DrawerDragCallback, the view-drag callback)
 * is declared here; the app's settings helpers that screens call as PlayerEngines.* (engine
 * indexes, user agent, label arrays...) are the statics inherited from AppPrefs.
 */
public abstract class PlayerEngines extends AppPrefs {

    /**
     * The result of a future that is already done, waiting through interrupts; a failed future
     * throws ExecutionException, a cancelled one CancellationException.
     */
    public static Object getDone(java.util.concurrent.Future future) throws java.util.concurrent.ExecutionException {
        Preconditions.checkState(future.isDone(), "Future was expected to be done: " + future);
        return AbstractFuture2.getUninterruptibly(future);
    }

    // The view-drag callback role, overridden by DrawerDragCallback.
    public abstract int clampViewPositionHorizontal(android.view.View view, int left);

    public abstract boolean tryCaptureView(android.view.View view);

    public abstract void onEdgeTouched(int edgeFlags, int pointerId);

    public abstract void postPeekRunnable();

    public abstract void onViewCaptured(android.view.View view);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(android.view.View view, int left);

    public abstract void onViewReleased(android.view.View view, float xVelocity);
}
