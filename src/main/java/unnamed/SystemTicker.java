package unnamed;

/**
 * The ticker that reads the system's nanosecond clock.
 */
public final class SystemTicker extends Ticker {
    public final long read() {
        return System.nanoTime();
    }
}
