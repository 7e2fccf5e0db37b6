package unnamed;

import java.util.Arrays;

/**
 * The digits of a base-N encoding: chars[i] stands for the value i. bitsPerChar bits make one
 * char; a chunk is the smallest whole number of chars that holds whole bytes (4 chars = 3 bytes for
 * base 64), and validInputLengths tells which remainders of a chunk can end an input.
 */
public final class Alphabet {
    public final String name;
    public final char[] chars;
    public final int mask;
    public final int bitsPerChar;
    public final int charsPerChunk;
    public final int bytesPerChunk;
    public final byte[] decodabet;
    public final boolean[] validInputLengths;

    public Alphabet(String name, char[] chars) {
        name.getClass();
        this.name = name;
        this.chars = chars;
        this.bitsPerChar = 31 - Integer.numberOfLeadingZeros(chars.length);
        Preconditions.checkArgument(Integer.bitCount(chars.length) == 1, "Illegal alphabet length " + chars.length);
        // Bits shared by a char and a byte decide the chunk: 6 bits -> 4 chars of 3 bytes.
        int gcd = Math.min(8, Integer.lowestOneBit(this.bitsPerChar));
        this.charsPerChunk = 8 / gcd;
        this.bytesPerChunk = this.bitsPerChar / gcd;
        this.mask = chars.length - 1;
        byte[] decodabet = new byte[128];
        Arrays.fill(decodabet, (byte) -1);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            Preconditions.checkArgument(c < 128, "Non-ASCII character: " + c);
            Preconditions.checkArgument(decodabet[c] == -1, "Duplicate character: " + c);
            decodabet[c] = (byte) i;
        }
        this.decodabet = decodabet;
        boolean[] validInputLengths = new boolean[this.charsPerChunk];
        for (int i = 0; i < this.bytesPerChunk; i++) {
            validInputLengths[ceilDivide(i * 8, this.bitsPerChar)] = true;
        }
        this.validInputLengths = validInputLengths;
    }

    private static int ceilDivide(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }

    /** The value of digit ch; an unknown character is invalid input. */
    public final int decode(char ch) throws InvalidDataException {
        if (ch > 127) {
            throw new InvalidDataException("Unrecognized character: 0x" + Integer.toHexString(ch));
        }
        int result = this.decodabet[ch];
        if (result == -1) {
            if (ch <= ' ' || ch == 127) {
                throw new InvalidDataException("Unrecognized character: 0x" + Integer.toHexString(ch));
            }
            throw new InvalidDataException("Unrecognized character: " + ch);
        }
        return result;
    }

    public final int indexOf(char ch) throws InvalidDataException {
        return decode(ch);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
