package unnamed;

/**
 * One subtitle language of SubtitleUtils.LANGUAGES: the code sent to the subtitle search and
 * stored as "default_subtitle_lang", the language name, and the short flag label.
 */
public final class LanguageOption {
    public final String code;
    public final String name;
    public final String label;

    public LanguageOption(String code, String name, String label) {
        this.code = code;
        this.name = name;
        this.label = label;
    }

    /** Picker row text, for example "🇬🇧 EN  English". */
    @Override
    public String toString() {
        return label + "  " + name;
    }
}
