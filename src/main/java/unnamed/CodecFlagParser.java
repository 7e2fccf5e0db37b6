/*
 * Reads the first fields of an AV1 frame header from at most four bytes of an OBU and records in
 * isSupported whether the frame passes its test. Sequence-header features it does not handle raise
 * CodecParseException; a show_existing_frame frame gives false, a frame that is not shown gives
 * true, and otherwise the result is whether refresh_frame_flags is non-zero.
 */
package unnamed;

import androidx.media3.common.util.ParsableBitArray;

import java.nio.ByteBuffer;

public final class CodecFlagParser {

    public final boolean isSupported;

    /**
     * Reads the leading fields of an AV1 frame header.
     *
     * @param obuSequenceHeader The parsed AV1 sequence header.
     * @param obuBuffer         The OBU type and payload.
     * @throws CodecParseException If the headers use a feature this parser does not handle.
     */
    public CodecFlagParser(Av1SequenceHeader obuSequenceHeader, IndexedBuffer obuBuffer)
            throws CodecParseException {
        // Only OBUs whose type index is 6 or 3 are accepted.
        Preconditions.checkArgument(obuBuffer.index == 6 || obuBuffer.index == 3);
        byte[] obuData = new byte[Math.min(4, obuBuffer.buffer.remaining())];
        // Copies through a read-only duplicate, so the caller's buffer keeps its position and
        // contents.
        obuBuffer.buffer.asReadOnlyBuffer().get(obuData);

        ParsableBitArray bitArray = new ParsableBitArray(obuData);

        if (obuSequenceHeader.reducedStillPictureHeader) {
            throw new CodecParseException();
        }

        // show_existing_frame
        if (bitArray.readBit()) {
            isSupported = false;
            return;
        }

        // frame_type
        int frameType = bitArray.readBits(2);

        // show_frame
        boolean showFrame = bitArray.readBit();

        if (obuSequenceHeader.decoderModelInfoPresent) {
            throw new CodecParseException();
        }

        if (!showFrame) {
            isSupported = true;
            return;
        }

        // error_resilient_mode
        boolean errorResilientMode =
                frameType != 3 && frameType != 0 ? bitArray.readBit() : true;

        // disable_cdf_update
        bitArray.skipBit();

        if (!obuSequenceHeader.chooseScreenContentTools) {
            throw new CodecParseException();
        }

        // allow_screen_content_tools
        if (bitArray.readBit()) {
            if (!obuSequenceHeader.chooseIntegerMv) {
                throw new CodecParseException();
            }
            // force_integer_mv
            bitArray.skipBit();
        }

        if (obuSequenceHeader.frameIdNumbersPresent) {
            throw new CodecParseException();
        }

        // frame_size_override_flag
        if (frameType != 3) {
            bitArray.skipBit();
        }

        // order_hint
        bitArray.skipBits(obuSequenceHeader.orderHintBits);

        // primary_ref_frame
        if (frameType != 2 && frameType != 0 && !errorResilientMode) {
            bitArray.skipBits(3);
        }

        // refresh_frame_flags
        int refreshFrameFlag = frameType != 3 && frameType != 0 ? bitArray.readBits(8) : 255;

        isSupported = refreshFrameFlag != 0;
    }
}
