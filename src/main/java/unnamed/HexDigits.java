package unnamed;

import java.util.Arrays;

/**
 * Lookup table mapping ASCII characters to digit values (0-9, then a-z / A-Z as 10-35).
 */
@SuppressWarnings({"StaticInitializerReferencesSubClass", "PublicInnerClass"})
public abstract class HexDigits {

    /**
     * The digit value for each char code.
     * Pre-filled with -1 (which means "Invalid") for every character that is not a digit.
     */
    public static final byte[] hexValues;

    static {
        // 128 covers the entire standard ASCII character set
        byte[] b;
        hexValues = b = new byte[128];
        Arrays.fill(b, (byte) -1);
        for (int i = 0; i < 10; ) {
            // '0' to '9' map to 0 to 9, e.g. b['7'] = 7.
            b['0' + i] = (byte) i++;
        }
        // Upper and lower case share one value, e.g. b['F'] = b['f'] = 15 and b['z'] = 35.
        for (int i = 0, j = 10; i < 26; ++i) {
            b['A' + i] =
            b['a' + i] = (byte) j++;
        }
    }

}
