package unnamed;

public final class FontSettings extends DialogUtils {
    /**
     * A DialogUtils built with argument 0, adding nothing of its own.
     */
    public FontSettings() {
        super(0);
    }
}
