package unnamed;

import java.io.IOException;

/**
 * A base-N text encoding of bytes over an alphabet, with an optional padding character that
 * fills the last chunk.
 */
public abstract class BaseNCodec {
    public final Alphabet alphabet;
    public final Character paddingChar;

    public BaseNCodec(Alphabet alphabet, Character paddingChar) {
        alphabet.getClass();
        this.alphabet = alphabet;
        this.paddingChar = paddingChar;
    }

    /** Decodes chars into target; returns how many bytes were written. */
    public abstract int decode(byte[] target, CharSequence chars) throws InvalidDataException;

    /** Appends the encoding of bytes[offset, offset + length) to builder. */
    public abstract void encode(StringBuilder builder, byte[] bytes, int offset, int length) throws IOException;

    /** The input without its trailing padding characters. */
    public final CharSequence normalizeInput(CharSequence chars) {
        chars.getClass();
        Character padding = this.paddingChar;
        if (padding == null) {
            return chars;
        }
        char padChar = padding;
        int l = chars.length() - 1;
        while (l >= 0 && chars.charAt(l) == padChar) {
            l--;
        }
        return chars.subSequence(0, l + 1);
    }

    /**
     * Encodes one final, partial chunk of length bytes (fewer than a whole chunk), then pads it to
     * a whole chunk when there is a padding character.
     */
    public final void encodeChunk(StringBuilder builder, byte[] bytes, int offset, int length) throws IOException {
        Preconditions.checkPositionIndexes(offset, offset + length, bytes.length);
        Preconditions.checkArgument(length <= this.alphabet.bytesPerChunk);
        long bitBuffer = 0;
        for (int i = 0; i < length; ++i) {
            bitBuffer |= bytes[offset + i] & 0xFF;
            bitBuffer <<= 8;
        }
        int bitOffset = (length + 1) * 8 - this.alphabet.bitsPerChar;
        int bitsProcessed = 0;
        while (bitsProcessed < length * 8) {
            int charIndex = (int) (bitBuffer >>> (bitOffset - bitsProcessed)) & this.alphabet.mask;
            builder.append(this.alphabet.chars[charIndex]);
            bitsProcessed += this.alphabet.bitsPerChar;
        }
        if (this.paddingChar != null) {
            while (bitsProcessed < this.alphabet.bytesPerChunk * 8) {
                builder.append(this.paddingChar.charValue());
                bitsProcessed += this.alphabet.bitsPerChar;
            }
        }
    }
}
