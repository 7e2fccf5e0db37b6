/*
 * Combines two matchers so a character matches only when both accept it, and the second is asked
 * only after the first accepts.
 */
package unnamed;

public final class AndMatcher extends CharMatcher {
    public final CharMatcher first;
    public final CharMatcher second;

    public AndMatcher(CharMatcher charMatcher, CharMatcher charMatcher2) {
        this.first = charMatcher;
        // A null second matcher throws NullPointerException here, while a null first matcher is
        // stored unchecked.
        charMatcher2.getClass();
        this.second = charMatcher2;
    }

    @Override
    public final boolean apply(Object obj) {
        return matches((Character) obj);
    }

    @Override
    public final boolean matches(char c) {
        return this.first.matches(c) && this.second.matches(c);
    }

    @Override
    public final String toString() {
        return "CharMatcher.and(" + this.first + ", " + this.second + ")";
    }
}
