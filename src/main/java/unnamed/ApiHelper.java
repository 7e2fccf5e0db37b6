/*
 * Static helpers that each forward one value to a platform setter on a PlaybackMetrics.Builder, a
 * Notification.Builder or a Surface. The class is abstract and only has static methods, so callers
 * use it without an instance and each helper returns nothing.
 */
package unnamed;

import android.app.Notification;
import android.media.metrics.PlaybackMetrics;
import android.view.Surface;

public abstract class ApiHelper {
  public static void setVideoFramesDropped(
      PlaybackMetrics.Builder builder, int videoFramesDropped) {
    builder.setVideoFramesDropped(videoFramesDropped);
  }

  public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long networkBytesRead) {
    builder.setNetworkBytesRead(networkBytesRead);
  }

  public static void setVideoFramesPlayed(
      PlaybackMetrics.Builder builder, int videoFramesPlayed) {
    builder.setVideoFramesPlayed(videoFramesPlayed);
  }

  public static void setStreamSource(PlaybackMetrics.Builder builder, int source) {
    builder.setStreamSource(source);
  }

  public static void setForegroundServiceBehavior(Notification.Builder builder) {
    // The behaviour is fixed to FOREGROUND_SERVICE_IMMEDIATE; callers cannot choose another value.
    builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
  }

  public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int audioUnderruns) {
    builder.setAudioUnderrunCount(audioUnderruns);
  }

  public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
    builder.setNetworkTransferDurationMillis(durationMs);
  }

  public static void setFrameRate(Surface surface, float frameRate, int changeFrameRateStrategy) {
    // The middle argument, frame-rate compatibility, is always 0
    // (FRAME_RATE_COMPATIBILITY_DEFAULT); only the rate and the change strategy come from the
    // caller.
    surface.setFrameRate(frameRate, 0, changeFrameRateStrategy);
  }

}
