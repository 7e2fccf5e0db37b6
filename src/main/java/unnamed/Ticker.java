/*
 * Exposes one shared SystemTicker instance, created once in the static initializer.
 */
package unnamed;

public abstract class Ticker {
    private static final Ticker SYSTEM_TICKER;

    public static Ticker systemTicker() {
        return Ticker.SYSTEM_TICKER;
    }

    static {
        SYSTEM_TICKER = new SystemTicker();
    }
}
