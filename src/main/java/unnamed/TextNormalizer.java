package unnamed;

import java.util.Locale;

/**
 * Title keys for matching names across sources: lower case, every run of characters other than
 * letters and digits becomes one space, trimmed. "Spider-Man: Home!" gives "spider man home".
 */
public abstract class TextNormalizer {
    public static String normalize(String text) {
        if (text == null) return "";
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", " ").trim();
    }
}
