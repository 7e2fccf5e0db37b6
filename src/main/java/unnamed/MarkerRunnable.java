package unnamed;

/**
 * A runnable that does nothing; its instances mark states of an InterruptibleRunner.
 */
public final class MarkerRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
