/*
 * Reads values bit by bit from a byte array, lowest bit of each byte first, keeping a byte index
 * and a bit index that every read moves forward through advance.
 */
package unnamed;

public final class BitReader {
    public int bitPos;
    public int bytePos;
    public final byte[] data;
    public final int length;

    public BitReader(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public final boolean readBit() {
        boolean bit = true;
        if (((this.data[this.bytePos] & 0xff) >> this.bitPos) % 2 != 1) {
            bit = false;
        }
        advance(1);
        return bit;
    }

    public final int readBits(int bits) {
        int offset = this.bytePos;
        int read = Math.min(bits, 8 - this.bitPos);
        int next = offset + 1;
        byte[] bytes = this.data;
        // Example: bitPos 6 and bits 4 take the top 2 bits of this byte, OR the next byte in above
        // them, then mask the result to 4 bits.
        int value = ((bytes[offset] & 0xff) >> this.bitPos) & (255 >> (8 - read));
        while (read < bits) {
            value |= (bytes[next] & 0xff) << read;
            next++;
            read += 8;
        }
        advance(bits);
        return value & ((-1) >>> (32 - bits));
    }

    public final void advance(int amount) {
        int pos = this.bytePos + (amount / 8);
        this.bytePos = pos;
        // Leftover bits past bit 7 carry into the byte index, and the end of the data is a valid
        // position only at bit 0.
        int bit = (amount - ((amount / 8) * 8)) + this.bitPos;
        this.bitPos = bit;
        if (bit > 7) {
            this.bytePos = pos + 1;
            this.bitPos = bit - 8;
        }
        Preconditions.checkState(this.bytePos >= 0 && (this.bytePos < this.length || (this.bytePos == this.length && this.bitPos == 0)));
    }
}
