package unnamed;

/**
 * The future of a repeating scheduled task: it never succeeds; it fails when a run throws and is
 * otherwise only ever cancelled.
 */
public final class RepeatingTask extends AbstractFuture2 implements Runnable {
    public final Runnable delegate;

    public RepeatingTask(Runnable delegate) {
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        try {
            this.delegate.run();
        } catch (RuntimeException | Error e) {
            setException(e);
            throw e;
        }
    }
}
