package unnamed;

public abstract class CharMatcher implements Matcher2 {
    public abstract boolean matches(char c);

    public CharMatcher negate() {
        return new DerivedCharMatcher(this);
    }

    public static CharMatcher a(String str) {
        int size = str.length();
        return switch (size) {
            case 0 -> NoCharMatcher.INSTANCE;
            case 1 -> {
                char c0 = str.charAt(0);
                byte b = 0;
                yield new SingleCharFilter(c0, b);
            }
            case 2 -> {
                char c0 = str.charAt(0);
                yield new AnyOfCharMatcher(c0, str.charAt(1));
            }
            default -> new DerivedCharMatcher(str);
        };
    }

    // Formats c as a backslash-u escape with four upper-case hex digits
    public static String toUnicodeEscape(char c) {
        char[] output = {'\\', 'u', '\u0000', '\u0000', '\u0000', '\u0000'};
        int input = c;
        for (int i = 0; i < 4; i++) {
            output[5 - i] = "0123456789ABCDEF".charAt(input & 15);
            input >>= 4;
        }
        return String.copyValueOf(output);
    }
}
