package unnamed;

/**
 * Media-type (Content-Type) helpers. TOKEN_MATCHER matches the characters a parameter value may
 * hold without quoting: printable ASCII other than space and the specials ()<>@,;:\"/[]?=.
 */
public final class ContentType {
    public static final CharMatcher TOKEN_MATCHER = new AndMatcher(new CharacterMatcher() {
        @Override
        public boolean matches(char c) {
            // ASCII, minus the control characters (below 0x20 and 0x7f) and the space.
            return c > ' ' && c < '\u007f';
        }

        @Override
        public String toString() {
            return "CharMatcher.inRange('\\u0021', '\\u007E')";
        }
    }, new DerivedCharMatcher("()<>@,;:\\\"/[]?=").negate());

    private ContentType() {
    }
}
