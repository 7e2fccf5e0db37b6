package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Trailers of the detail screens. fetchTrailer finds the YouTube key of a title, from the
 * provider's youtube_trailer value or else from the movie database's videos of the title, and
 * hands it (or null when there is none) to the listener on the main thread. launch plays a key.
 */
public abstract class TrailerLauncher {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The provider value may be a bare key or a YouTube URL; only the key is passed on. Without
     * one, the lookup by tmdbId runs in the background (isTv picks the series or the movie
     * endpoint). With neither, the listener gets null.
     */
    public static void fetchTrailer(String youtubeTrailer, String tmdbId, boolean isTv, PlotListener listener) {
        String key = youtubeKey(youtubeTrailer);
        if (!key.isEmpty()) {
            handler.post(new DeferredStringCall(listener, key, (byte) 0));
        } else if (tmdbId != null && !tmdbId.trim().isEmpty()) {
            CastLookup.backgroundExecutor.execute(new MultiTaskRunnable(tmdbId.trim(), isTv, listener));
        } else {
            handler.post(new RunnableWrapper(listener, (byte) 0));
        }
    }

    /**
     * "https://www.youtube.com/watch?v=abc" and "https://youtu.be/abc" give "abc"; any other
     * non-empty value is taken as the key itself.
     */
    public static String youtubeKey(String value) {
        if (value == null) return "";
        String trimmed = value.trim();
        if (trimmed.isEmpty()) return "";
        try {
            Uri uri = Uri.parse(trimmed);
            String host = uri.getHost();
            if (host != null) {
                if (host.contains("youtu.be")) {
                    String path = uri.getLastPathSegment();
                    return path != null ? path : "";
                }
                String v = uri.getQueryParameter("v");
                if (v != null) return v;
                String path = uri.getLastPathSegment();
                return path != null ? path : "";
            }
        } catch (Exception ignored) {
        }
        return trimmed;
    }

    /**
     * Plays the trailer in the YouTube app, or else in whatever handles the web link. The title
     * names the trailer in the message shown when nothing can play it.
     */
    public static void launch(Activity activity, String key, String title) {
        String videoKey = youtubeKey(key);
        if (videoKey.isEmpty()) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoKey)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoKey)));
            } catch (ActivityNotFoundException e2) {
                HudToast.showCategoryHud(activity, "No app can play the trailer for " + title + ".");
            }
        }
    }
}
