/*
 * Matches characters against one target char, kind 0 for equality and any other kind for
 * inequality. negate builds the opposite filter for the same char, so with target 'x', kind 0
 * accepts only 'x' and its negation accepts everything else. toString names the matching
 * CharMatcher factory form.
 */
package unnamed;

public final class SingleCharFilter extends CharacterMatcher {
    public final byte kind;
    public final char target;

    public SingleCharFilter(char c, byte b) {
        super();
        this.kind = b;
        this.target = c;
    }

    @Override
    public final boolean matches(char value) {
        switch (this.kind) {
            case 0:
                return value == this.target;
            default:
                return value != this.target;
        }
    }

    @Override
    public final CharMatcher negate() {
        switch (this.kind) {
            case 0:
                return new SingleCharFilter(this.target, (byte) 1);
            default:
                return new SingleCharFilter(this.target, (byte) 0);
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "CharMatcher.is('" + CharMatcher.toUnicodeEscape(this.target) + "')";
            default:
                return "CharMatcher.isNot('" + CharMatcher.toUnicodeEscape(this.target) + "')";
        }
    }
}
