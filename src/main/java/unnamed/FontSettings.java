package unnamed;

public final class FontSettings extends TypefaceCompatBase {
    /**
     * A TypefaceCompatBase built with argument 0, adding nothing of its own.
     */
    public FontSettings() {
        super(0);
    }
}
