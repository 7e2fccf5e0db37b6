package androidx.media3.exoplayer.mediacodec;

// Stand-in for Media3's MediaCodecUtil: the stand-in player uses no codecs, so no decoder is ever
// listed.

import java.util.Collections;
import java.util.List;

public final class MediaCodecUtil {
    private MediaCodecUtil() {}

    public static List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        return Collections.emptyList();
    }

    public static class DecoderQueryException extends Exception {
    }
}
