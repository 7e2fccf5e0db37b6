/*
 * Converts bytes to Base64 text and back over a caller-supplied 64-character alphabet, with '='
 * given to BaseNCodec as the padding character. encode writes four characters per full three-byte
 * group and leaves a one- or two-byte tail to the inherited encodeChunk. decode normalizes the
 * input through the base class, checks its length, then rebuilds up to three bytes from each group
 * of four characters.
 */
package unnamed;

import java.io.IOException;

/**
 * Base64 codec over a 64-character alphabet, padded with '='.
 */
public final class Base64Codec extends BaseNCodec {

  /**
   * @param name name of this encoding
   * @param alphabet the 64 characters of the alphabet
   */
  public Base64Codec(String name, String alphabet) {
    super(new Alphabet(name, alphabet.toCharArray()), Character.valueOf('='));
    // Rejects any alphabet that is not exactly 64 characters; the check comes after the super call
    // because Java requires that call first.
    Preconditions.checkArgument(alphabet.length() == 64);
  }

  @Override
  public final int decode(byte[] outArray, CharSequence input) throws InvalidDataException {
    int index = 0;
    CharSequence base64Array = normalizeInput(input);
    // The length remainder modulo charsPerChunk is checked against the alphabet's table before any
    // byte is written to outArray.
    if (!this.alphabet.validInputLengths[base64Array.length() % this.alphabet.charsPerChunk]) {
      throw new InvalidDataException("Invalid input length " + base64Array.length());
    }
    for (int base64Index = 0; base64Index < base64Array.length(); ) {
      // Each character adds six bits to a 24-bit value at shifts 18, 12, 6 and 0, and a final
      // group of two or three characters yields one or two bytes; e.g. indices 16 and 16 give
      // 0x410000, whose top byte is 0x41.
      int triplet = this.alphabet.decode(base64Array.charAt(base64Index++)) << 18;
      triplet |= this.alphabet.decode(base64Array.charAt(base64Index++)) << 12;
      outArray[index++] = (byte) (triplet >>> 16);
      if (base64Index < base64Array.length()) {
        triplet |= this.alphabet.decode(base64Array.charAt(base64Index++)) << 6;
        outArray[index++] = (byte) ((triplet >>> 8) & 0xFF);
        if (base64Index < base64Array.length()) {
          triplet |= this.alphabet.decode(base64Array.charAt(base64Index++));
          outArray[index++] = (byte) (triplet & 0xFF);
        }
      }
    }
    // Only the first index bytes of outArray hold decoded data.
    return index;
  }

  @Override
  public final void encode(StringBuilder base64StringBuilder, byte[] inArray, int inOffset, int inLen)
      throws IOException {
    Preconditions.checkPositionIndexes(inOffset, inOffset + inLen, inArray.length);
    int offset = inOffset;
    int length = inLen;
    while (length >= 3) {
      // Masking with 0xFF stops negative bytes from sign-extending into the higher bits; e.g. 0x4D
      // 0x61 0x6E form 0x4D616E, whose 6-bit groups are 19, 22, 5 and 46.
      int bits = (inArray[offset] & 0xFF) << 16;
      bits |= (inArray[offset + 1] & 0xFF) << 8;
      bits |= (inArray[offset + 2] & 0xFF);
      char[] chars = this.alphabet.chars;
      ((Appendable) base64StringBuilder).append(chars[(bits >>> 18)]);
      ((Appendable) base64StringBuilder).append(chars[(bits >>> 12) & 0x3f]);
      ((Appendable) base64StringBuilder).append(chars[(bits >>> 6) & 0x3f]);
      ((Appendable) base64StringBuilder).append(chars[bits & 0x3f]);
      offset += 3;
      length -= 3;
    }
    int end = inOffset + inLen;
    if (offset < end) {
      encodeChunk(base64StringBuilder, inArray, offset, end - offset);
    }
  }

}
