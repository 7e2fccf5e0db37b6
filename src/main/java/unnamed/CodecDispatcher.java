/*
 * One class serves as several Media3 callback interfaces. The kind byte selects the behaviour of
 * the methods that switch on it, and the other methods act the same for every kind. The static
 * helpers each throw a particular exception, with its message assembled from their arguments.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.video.FrameWriter;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class CodecDispatcher
        implements Id3Decoder.FramePredicate,
        Consumer,
        LoudnessCodecController.LoudnessParameterUpdateListener,
        MediaCodecSelector,
        ProgressiveMediaExtractor.Factory,
        ListenerSet.Event,
        FrameWriter.Info {
    /**
     * Read only by evaluate and getDecoderInfos.
     */
    public final byte kind;

    public CodecDispatcher(byte kind) {
        this.kind = kind;
    }

    public static void fail() {
        throw new IllegalStateException();
    }

    public static void failSpanSize(int spanCount, int size) {
        throw new IllegalArgumentException(
                "Provided int[]'s size must be more than or equal to span count. Expected:"
                        + spanCount + ", array size:" + size);
    }

    public static void failSeparators(int size, int count, Object separator) {
        // The message is size, then separator, then count, then the literal " + 1". For example,
        // (3, 2, " vs ") gives "Separators size: 3 vs 2 + 1".
        throw new IllegalStateException("Separators size: " + size + separator + count + " + 1");
    }

    public static void failDimensions(int width, int height, String prefix) {
        // For example, prefix "Bad size: " with 1920 and 1080 gives "Bad size: 1920x1080".
        throw new IllegalArgumentException(new StringBuilder(prefix)
                .append(width).append('x').append(height).toString());
    }

    public static void failWithCause(Object arg1, Object arg2, Object arg3, Throwable cause) {
        // The three arguments are concatenated with no separator, and a null one appears as
        // "null".
        throw new IllegalStateException("" + arg1 + arg2 + arg3, cause);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failIndexOutOfBounds(String prefix, int index, Object separator, int size) {
        // For example, ("Index: ", 5, ", Size: ", 3) gives "Index: 5, Size: 3".
        throw new IndexOutOfBoundsException(new StringBuilder(prefix)
                .append(index).append(separator).append(size).toString());
    }

    public static void failStateWith(String prefix, Object detail) {
        throw new IllegalStateException(new StringBuilder(prefix).append(detail).toString());
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failArgumentWith(String prefix, Object detail) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(detail).toString());
    }

    @Override
    public void accept(Object obj) {
        ((ExecutorService) obj).shutdown();
    }

    @Override
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return MediaParserExtractorAdapter.a(playerId);
    }

    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Kinds 1 and 2 pick Id3Decoder's two predicates; every other kind, 0 included, uses
        // Mp3Extractor's.
        return switch (this.kind) {
            case 1 -> Id3Decoder.a(majorVersion, id0, id1, id2, id3);
            case 2 -> Id3Decoder.b(majorVersion, id0, id1, id2, id3);
            default -> Mp3Extractor.c(majorVersion, id0, id1, id2, id3);
        };
    }

    @Override
    public List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        // Only kind 6 queries MediaCodecUtil directly; any other kind delegates to
        // MediaCodecSelector.a.
        return switch (kind) {
            case 6 -> MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
            default -> MediaCodecSelector.a(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        };
    }

    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRenderedFirstFrame();
    }

    @Override
    public boolean isSupported(Format format, long mediaTimeUs) {
        return SurfaceHolderFrameWriter.b(mediaTimeUs, format);
    }

    @Override
    public Bundle onLoudnessParameterUpdate(Bundle bundle) {
        return LoudnessCodecController.LoudnessParameterUpdateListener.b(bundle);
    }
}
