package unnamed;

import java.util.Arrays;

/**
 * A matcher made from another: built from a matcher it matches exactly the characters that one
 * rejects (its negation); built from a string it matches any character of the string.
 */
public class DerivedCharMatcher extends CharacterMatcher {
    public final CharMatcher original;
    public final char[] chars;

    public DerivedCharMatcher(CharMatcher original) {
        original.getClass();
        this.original = original;
        this.chars = null;
    }

    public DerivedCharMatcher(String characters) {
        this.original = null;
        char[] sorted = characters.toCharArray();
        Arrays.sort(sorted);
        this.chars = sorted;
    }

    @Override
    public final boolean matches(char c) {
        if (this.original != null) {
            return !this.original.matches(c);
        }
        return Arrays.binarySearch(this.chars, c) >= 0;
    }

    @Override
    public String toString() {
        if (this.original != null) {
            return this.original + ".negate()";
        }
        StringBuilder description = new StringBuilder("CharMatcher.anyOf(\"");
        for (char c : this.chars) {
            description.append(CharMatcher.toUnicodeEscape(c));
        }
        return description.append("\")").toString();
    }
}
