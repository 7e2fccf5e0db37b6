/*
 * Encodes each byte as two characters from a 16-character alphabet using a 512-entry lookup table
 * built once, and decodes character pairs back into bytes.
 */
package unnamed;

import java.io.IOException;

public final class HexEncoder extends BaseNCodec {
    public final char[] hexChars;

    public HexEncoder(Alphabet alphabet) {
        super(alphabet, null);
        this.hexChars = new char[512];
        char[] alphabetChars = alphabet.chars;
        // The alphabet must have exactly 16 characters, one per 4-bit digit.
        Preconditions.checkArgument(alphabetChars.length == 16);
        // First 256 entries hold the high digit of each byte, the next 256 the low digit
        for (int i = 0; i < 256; i++) {
            char[] table = this.hexChars;
            // For byte 0xA7 (167), table[167] holds the character for digit 10, and table[423]
            // (167|256) holds the one for 7.
            table[i] = alphabetChars[i >>> 4];
            table[i | 256] = alphabetChars[i & 15];
        }
    }

    @Override
    public final int decode(byte[] target, CharSequence chars) throws InvalidDataException {
        // Each byte needs two characters, so odd lengths are rejected; target must hold at least
        // length/2 bytes.
        if (chars.length() % 2 == 1) {
            throw new InvalidDataException("Invalid input length " + chars.length());
        }
        int charIndex = 0;
        int byteIndex = 0;
        while (charIndex < chars.length()) {
            char high = chars.charAt(charIndex);
            Alphabet alphabet = this.alphabet;
            target[byteIndex] = (byte) ((alphabet.indexOf(high) << 4) | alphabet.indexOf(chars.charAt(charIndex + 1)));
            charIndex += 2;
            byteIndex++;
        }
        return byteIndex;
    }

    @Override
    public final void encode(StringBuilder sb, byte[] bytes, int offset, int length) throws IOException {
        Preconditions.checkPositionIndexes(offset, offset + length, bytes.length);
        for (int i = 0; i < length; i++) {
            // Masking with 255 turns negative bytes into table indexes from 0 to 255.
            int value = bytes[offset + i] & 255;
            char[] table = this.hexChars;
            sb.append(table[value]);
            sb.append(table[value | 256]);
        }
    }
}
