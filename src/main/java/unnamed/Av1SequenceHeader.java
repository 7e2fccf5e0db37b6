/*
 * Parses the bit fields of an AV1 sequence header and keeps eight values that are read or implied
 * along the way: the profile, still-picture mode, the decoder-model and initial-display-delay
 * flags, frame-id presence, order-hint width, and the screen-content and integer-motion-vector
 * choices. All the work happens in the constructor, which reads fields in the fixed order of the
 * header syntax. Each skipped width must therefore match exactly, or every later field is read
 * from the wrong offset. Colour settings are decoded only to learn how many bits to step over and
 * are not kept.
 */
package unnamed;

import androidx.media3.common.util.ParsableBitArray;

import java.nio.ByteBuffer;

public final class Av1SequenceHeader {
    public final boolean decoderModelInfoPresent;
    /**
     * True in reduced headers, when chooseScreenContentTools is false, or when the first bit after
     * it is set; otherwise it takes the value of the following bit.
     */
    public final boolean chooseIntegerMv;
    /**
     * Set from two bits: true if the first is set or, when the first is clear, if the next one is;
     * reduced headers force it to true.
     */
    public final boolean chooseScreenContentTools;
    public final boolean frameIdNumbersPresent;
    /**
     * Number of bits in an order hint: 0 when order hints are absent or the header is reduced,
     * otherwise 1 to 8.
     */
    public final int orderHintBits;
    public final int seqProfile;
    public final boolean initialDisplayDelayPresentFlag;
    public final boolean reducedStillPictureHeader;

    public Av1SequenceHeader(IndexedBuffer indexedBuffer) {
        // Only inputs whose index is 1 are accepted; any other index fails here before a byte is
        // read.
        Preconditions.checkArgument(indexedBuffer.index == 1);
        ByteBuffer byteBuffer = indexedBuffer.buffer;
        byte[] data = new byte[byteBuffer.remaining()];
        // Copies through a read-only duplicate so the caller's buffer keeps its position; parsing
        // starts at that current position.
        byteBuffer.asReadOnlyBuffer().get(data);
        ParsableBitArray parsableBitArray = new ParsableBitArray(data);
        this.seqProfile = parsableBitArray.readBits(3);
        // Skips the still-picture flag.
        parsableBitArray.skipBit();
        this.reducedStillPictureHeader = parsableBitArray.readBit();
        if (this.reducedStillPictureHeader) {
            // A reduced header carries only a 5-bit level and no timing, decoder-model or
            // operating-point data, so both flags are fixed to false.
            parsableBitArray.readBits(5);
            this.decoderModelInfoPresent = false;
            this.initialDisplayDelayPresentFlag = false;
        } else {
            // Width in bits of each per-operating-point buffer delay; it stays 0 unless decoder
            // model info is present, where it ranges from 1 to 32.
            int bufferDelayLength = 0;
            // Timing info is present: 64 bits of tick and time-scale values follow.
            if (parsableBitArray.readBit()) {
                parsableBitArray.skipBits(64);
                // With equal picture intervals, a variable-length value follows. Zero bits are
                // counted up to the first set bit, then that many value bits are skipped, e.g.
                // 0001 followed by three bits. With 32 or more zeros, no value bits are skipped.
                if (parsableBitArray.readBit()) {
                    int leadingZeros = 0;
                    while (!parsableBitArray.readBit()) {
                        leadingZeros++;
                    }
                    if (leadingZeros < 32) {
                        parsableBitArray.skipBits(leadingZeros);
                    }
                }
                this.decoderModelInfoPresent = parsableBitArray.readBit();
                if (this.decoderModelInfoPresent) {
                    // A 5-bit buffer delay length minus one, then 32 + 5 + 5 = 42 bits of decoder
                    // model fields.
                    bufferDelayLength = parsableBitArray.readBits(5) + 1;
                    parsableBitArray.skipBits(42);
                }
            } else {
                this.decoderModelInfoPresent = false;
            }
            this.initialDisplayDelayPresentFlag = parsableBitArray.readBit();
            // Five bits give the count minus one, so 1 to 32 operating points follow.
            int operatingPointsCntMinus1 = parsableBitArray.readBits(5);
            for (int i = 0; i <= operatingPointsCntMinus1; i++) {
                // Skips the 12-bit operating point idc; the following 5-bit level brings a 1-bit
                // tier only when it is above 7.
                parsableBitArray.skipBits(12);
                // Point 0 reads and discards the tier bit while later points skip it; both advance
                // the position by one bit.
                if (i == 0) {
                    if (parsableBitArray.readBits(5) > 7) {
                        parsableBitArray.readBit();
                    }
                } else if (parsableBitArray.readBits(5) > 7) {
                    parsableBitArray.skipBit();
                }
                // With bufferDelayLength 5, this step skips 2 * 5 + 1 = 11 bits.
                if (this.decoderModelInfoPresent && parsableBitArray.readBit()) {
                    // Decoder and encoder buffer delays, then a 1-bit low-delay flag.
                    parsableBitArray.skipBits(2 * bufferDelayLength + 1);
                }
                // A per-point initial display delay adds 4 bits; point 0 reads them and other
                // points skip them, with the same effect on the position.
                if (this.initialDisplayDelayPresentFlag && parsableBitArray.readBit()) {
                    if (i == 0) {
                        parsableBitArray.readBits(4);
                    } else {
                        parsableBitArray.skipBits(4);
                    }
                }
            }
        }
        // Two 4-bit widths minus one size the maximum frame width and height fields that follow;
        // e.g. a value of 10 means 11 bits are skipped for the width.
        int frameWidthBitsMinus1 = parsableBitArray.readBits(4);
        int frameHeightBitsMinus1 = parsableBitArray.readBits(4);
        parsableBitArray.skipBits(frameWidthBitsMinus1 + 1);
        parsableBitArray.skipBits(frameHeightBitsMinus1 + 1);
        // Reduced headers have no frame-id flag and read nothing here.
        if (this.reducedStillPictureHeader) {
            this.frameIdNumbersPresent = false;
        } else {
            this.frameIdNumbersPresent = parsableBitArray.readBit();
        }
        if (this.frameIdNumbersPresent) {
            // Two frame-id length fields, of 4 and 3 bits, are skipped.
            parsableBitArray.skipBits(4);
            parsableBitArray.skipBits(3);
        }
        // Three single-bit tool flags are skipped in every header.
        parsableBitArray.skipBits(3);
        if (this.reducedStillPictureHeader) {
            // Reduced headers read none of the compound, order-hint or screen-content bits and
            // take these fixed values.
            this.chooseScreenContentTools = true;
            this.orderHintBits = 0;
            this.chooseIntegerMv = true;
        } else {
            // Four more single-bit tool flags come first. Next comes the order-hint flag; when it
            // is set, two bits follow, and it later decides whether orderHintBits is read.
            parsableBitArray.skipBits(4);
            boolean orderHintPresent = parsableBitArray.readBit();
            if (orderHintPresent) {
                parsableBitArray.skipBits(2);
            }
            // A set first bit stops the read, so this pair consumes one bit when the first is set
            // and two bits when it is clear.
            boolean forceScreenContentTools = parsableBitArray.readBit();
            if (!forceScreenContentTools) {
                forceScreenContentTools = parsableBitArray.readBit();
            }
            this.chooseScreenContentTools = forceScreenContentTools;
            if (forceScreenContentTools) {
                // Same two-bit pattern: a set first bit yields true, and the second bit is never
                // read.
                if (parsableBitArray.readBit()) {
                    this.chooseIntegerMv = true;
                } else {
                    this.chooseIntegerMv = parsableBitArray.readBit();
                }
            } else {
                this.chooseIntegerMv = true;
            }
            if (orderHintPresent) {
                // Three bits plus one, so 0b110 gives 7 order-hint bits.
                this.orderHintBits = parsableBitArray.readBits(3) + 1;
            } else {
                this.orderHintBits = 0;
            }
        }
        // Skips three more single-bit flags before the colour settings.
        parsableBitArray.skipBits(3);
        boolean highBitDepth = parsableBitArray.readBit();
        // A twelve-bit flag exists only for profile 2 with high bit depth; a monochrome flag
        // exists for every profile except 1.
        boolean twelveBit = this.seqProfile == 2 && highBitDepth ? parsableBitArray.readBit() : false;
        boolean monochrome = this.seqProfile == 1 ? false : parsableBitArray.readBit();
        byte colorPrimaries;
        byte transferCharacteristics;
        byte matrixCoefficients;
        // The three colour description bytes are present together or not at all
        if (parsableBitArray.readBit()) {
            colorPrimaries = (byte) parsableBitArray.readBits(8);
            transferCharacteristics = (byte) parsableBitArray.readBits(8);
            matrixCoefficients = (byte) parsableBitArray.readBits(8);
        } else {
            // Absent descriptions leave all three at 0, which never matches the 1, 13, 0
            // combination tested below.
            matrixCoefficients = 0;
            colorPrimaries = 0;
            transferCharacteristics = 0;
        }
        // Monochrome streams carry one colour-range bit and no subsampling fields.
        if (monochrome) {
            parsableBitArray.skipBit();
        } else if (colorPrimaries != 1 || transferCharacteristics != 13 || matrixCoefficients != 0) {
            // For any colour description other than primaries 1, transfer 13 and matrix 0, a
            // colour-range bit is skipped and subsampling is worked out; that exact combination
            // reads nothing here.
            parsableBitArray.skipBit();
            boolean subsamplingX = false;
            boolean subsamplingY = true;
            // Profile 0 implies subsampling in both directions and profile 1 in neither;
            // twelve-bit profile 2 reads it, and every other case subsamples horizontally only.
            // E.g. profile 0 sets both to true and so reads the 2-bit sample position below.
            int profile = this.seqProfile;
            if (profile == 0) {
                subsamplingX = true;
            } else if (profile == 1) {
                subsamplingY = false;
            } else if (twelveBit) {
                subsamplingX = parsableBitArray.readBit();
                // The vertical bit is read only when the horizontal bit is set; otherwise it is
                // false.
                subsamplingY = subsamplingX && parsableBitArray.readBit();
            } else {
                subsamplingY = false;
                subsamplingX = true;
            }
            if (subsamplingX && subsamplingY) {
                // Two bits of chroma sample position follow only when both directions are
                // subsampled.
                parsableBitArray.readBits(2);
            }
        }
        // One last bit is skipped; nothing after it is read.
        parsableBitArray.skipBit();
    }
}
