package unnamed;

/**
 * A font-family resource: the fonts it lists.
 */
public final class FontInfo {
    public final FontFile[] files;

    public FontInfo(FontFile[] files) {
        this.files = files;
    }
}
