/*
 * Holds two strings trimmed of surrounding whitespace, with null turned into an empty string, so
 * neither field is ever null.
 */
package unnamed;

public final class TrimmedStringPair {
    public final String first;
    public final String second;

    public TrimmedStringPair(String first, String second) {
        String trimmed;
        this.first = first != null ? first.trim() : "";
        if (second != null) {
            trimmed = second.trim();
        } else {
            trimmed = "";
        }
        this.second = trimmed;
    }
}
