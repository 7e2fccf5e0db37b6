/*
 * Static helpers that read typed values from a platform MediaFormat, each with a fixed fallback
 * when the key is absent, plus one-line wrappers over Bitmap, WindowInsets.Builder and
 * Notification builder calls. The fallbacks carry meaning for callers: -1 marks an unknown
 * quantity, 0 stands for no rotation or no encoder delay or padding, 1.0 for square pixels and
 * Long.MAX_VALUE for an unset subsample offset. None of the methods keep state.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.hardware.HardwareBuffer;
import android.media.MediaFormat;
import android.view.WindowInsets;

public abstract class MediaFormats {
    public static float getFrameRate(MediaFormat mediaFormat) {
        // A missing frame rate gives -1.0f, a value no real rate takes, so callers can test for
        // it.
        return mediaFormat.getFloat("frame-rate", -1.0f);
    }

    public static float getPixelAspectRatio(MediaFormat mediaFormat) {
        // Defaults to 1.0f, the ratio of square pixels.
        return mediaFormat.getFloat("pixel-width-height-ratio-float", 1.0f);
    }

    public static int getBitrate(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("bitrate", -1);
    }

    public static int getCaptionServiceNumber(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("caption-service-number", -1);
    }

    public static int getChannelCount(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("channel-count", -1);
    }

    public static int getWidth(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("width", -1);
    }

    public static int getHeight(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("height", -1);
    }

    public static int getMaxInputSize(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("max-input-size", -1);
    }

    public static int getPcmEncoding(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("exo-pcm-encoding", -1);
    }

    public static int getRotationDegrees(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("rotation-degrees", 0);
    }

    public static int getSampleRate(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("sample-rate", -1);
    }

    public static long getSubsampleOffsetUs(MediaFormat mediaFormat) {
        // Long.MAX_VALUE is the fallback, so a stored 0 or -1 offset stays distinguishable from an
        // absent one.
        return mediaFormat.getLong("subsample-offset-us-long", Long.MAX_VALUE);
    }

    public static int getEncoderDelay(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-delay", 0);
    }

    public static int getEncoderPadding(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-padding", 0);
    }

    public static int getIntegerByKey(MediaFormat mediaFormat, String str) {
        // Any key can be read here, but an absent key returns 0, the same as a stored zero.
        return mediaFormat.getInteger(str, 0);
    }

    public static Bitmap toBitmap(HardwareBuffer hardwareBuffer) {
        // A null ColorSpace makes the platform treat the buffer as sRGB.
        return Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void disableContextualAction(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Passing null removes any bubble the builder had, so the notification is posted without
        // one.
        builder.setBubbleMetadata(null);
    }

    public static void allowSystemContextualActions(Notification.Builder builder) {
        builder.setAllowSystemGeneratedContextualActions(true);
    }

    public static void applySystemInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
