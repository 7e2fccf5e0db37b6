/*
 * Builds a Dolby Vision codec string from two bytes of a configuration record, or returns null for
 * unsupported profiles. It also serves as a SplitStrategy whose iterator is a SplitIterator of
 * kind 1.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;

import java.util.Iterator;

public final class DolbyVisionConfig implements SplitStrategy {
    public final String codec;

    public DolbyVisionConfig(String str) {
        this.codec = str;
    }

    public static DolbyVisionConfig parse(ParsableByteArray data) {
        data.skipBytes(2);
        int buffer = data.readUnsignedByte();
        // The profile is the top 7 bits of the first byte. The level joins that byte's low bit (as
        // bit 5) with the top 5 bits of the next byte. Example: bytes 0x10, 0x30 give profile 8
        // and level 6, so the result is "dvhe.08.06".
        int profile = buffer >> 1;
        int levelIndex = (buffer & 1) << 5;
        int readUnsignedByte = data.readUnsignedByte();
        int level = (levelIndex | ((readUnsignedByte >> 3) & 31));
        String codec;
        switch (profile) {
            case 4:
            case 5:
            case 7:
            case 8:
                codec = "dvhe";
                break;
            case 9:
                codec = "dvav";
                break;
            case 10:
                codec = "dav1";
                break;
            default:
                // Profiles other than 4, 5, 7, 8, 9 and 10 give null.
                return null;
        }
        String prefix = codec;
        StringBuilder builder = new StringBuilder(prefix);
        // Values below 10 are zero-padded to two digits, so profile 9 becomes ".09".
        String profileStr = profile < 10 ? ".0" : ".";
        builder.append(profileStr).append(profile);
        String levelStr = level < 10 ? ".0" : ".";
        builder.append(levelStr).append(level);
        return new DolbyVisionConfig(builder.toString());
    }

    @Override
    public final Iterator iterator(Splitter splitter, CharSequence sequence) {
        return new SplitIterator(this, splitter, sequence, (byte) 1);
    }
}
