/*
 * Matches a character equal to either of two fixed chars, and prints itself as a CharMatcher.anyOf
 * expression built from both chars passed through toUnicodeEscape.
 */
package unnamed;

public final class AnyOfCharMatcher extends CharacterMatcher {
    public final char first;
    public final char second;

    public AnyOfCharMatcher(char first, char second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean matches(char c) {
        return c == first || c == second;
    }

    @Override
    public final String toString() {
        return "CharMatcher.anyOf(\"" + CharMatcher.toUnicodeEscape(first) + CharMatcher.toUnicodeEscape(second) + "\")";
    }
}
