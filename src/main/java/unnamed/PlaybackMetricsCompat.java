/*
 * Static pass-throughs to PlaybackMetrics.Builder setters and a LogSessionId check from
 * android.media.metrics. These classes exist only from Android API 31 on, so callers must run on
 * that level or later.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsCompat {
   public static void setStreamType(PlaybackMetrics.Builder builder, int streamType) {
      builder.setStreamType(streamType);
   }

   public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long mediaDurationMillis) {
      builder.setMediaDurationMillis(mediaDurationMillis);
   }

   public static boolean isNoneSession(LogSessionId logSessionId) {
      // True when the id is the platform's LOG_SESSION_ID_NONE, meaning no metrics session is
      // attached.
      return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
   }

   public static void setPlaybackType(PlaybackMetrics.Builder builder, int playbackType) {
      builder.setPlaybackType(playbackType);
   }

   public static void setDrmType(PlaybackMetrics.Builder builder, int drmType) {
      builder.setDrmType(drmType);
   }
}
