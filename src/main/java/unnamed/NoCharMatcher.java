/*
 * A character matcher that rejects every char; the static INSTANCE is shared by callers.
 */
package unnamed;

/**
 * Matches no character.
 */
public final class NoCharMatcher extends CharacterMatcher {
    public static final NoCharMatcher INSTANCE = new NoCharMatcher();

    @Override
    public final boolean matches(char c) {
        return false;
    }

    @Override
    public final String toString() {
        return "CharMatcher.none()";
    }
}
