package androidx.media3.common.util;

/*
 * Shared helper of the player stand-ins (Media3's ExoPlayer and libVLC's MediaPlayer), not a
 * Media3 class: opens a media URL on a background thread the way a player's data source would
 * (HTTP(S) through HttpURLConnection, file, content), reads its first bytes and reports on the
 * given handler whether the stream could be opened. An HTTP status outside 2xx is reported as an
 * HttpDataSource.InvalidResponseCodeException carrying the status. Nothing is decoded, so a
 * stream's duration is only estimated: an HTTP audio/video response with a length counts as
 * BYTES_PER_SECOND bytes per second of running time, the rate of the media files the provider
 * stand-in serves; any other stream (live, playlists, local files) has no known duration.
 */

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.media3.datasource.HttpDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StandInStream {
    /** Bytes per second of running time assumed for a finite stream. */
    public static final long BYTES_PER_SECOND = 1024;

    public interface Listener {
        /** durationMs is -1 for a stream without a known length (live). */
        void onOpened(long durationMs);

        void onFailed(IOException error);
    }

    private final Handler handler;
    private final Listener listener;
    private volatile boolean cancelled;

    private StandInStream(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Starts opening uri. userAgent may be null (the JVM default is sent); redirects across
     * http/https are followed only when allowCrossProtocolRedirects is set.
     */
    public static StandInStream open(Context context, Uri uri, String userAgent, int connectTimeoutMs,
            int readTimeoutMs, boolean allowCrossProtocolRedirects, Handler handler, Listener listener) {
        StandInStream stream = new StandInStream(handler, listener);
        Thread thread = new Thread(() -> stream.run(context, uri, userAgent, connectTimeoutMs, readTimeoutMs,
                allowCrossProtocolRedirects), "StandInStream");
        thread.setDaemon(true);
        thread.start();
        return stream;
    }

    /** After cancel, no result is reported. */
    public void cancel() {
        cancelled = true;
    }

    private void run(Context context, Uri uri, String userAgent, int connectTimeoutMs, int readTimeoutMs,
            boolean allowCrossProtocolRedirects) {
        IOException error = null;
        long length = -1;
        try {
            String scheme = uri == null ? null : uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                File file = new File(uri == null ? "" : uri.getPath() == null ? "" : uri.getPath());
                if (!file.isFile() || !file.canRead()) {
                    throw new FileNotFoundException(String.valueOf(uri));
                }
            } else if (scheme.equals("http") || scheme.equals("https")) {
                length = openHttp(new URL(uri.toString()), userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects);
            } else if (scheme.equals("content") || scheme.equals("android.resource")) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                try {
                    in.read();
                } finally {
                    in.close();
                }
            } else {
                throw new IOException("Unsupported scheme: " + scheme);
            }
        } catch (IOException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new IOException(e);
        }
        IOException result = error;
        long durationMs = length > 0 ? length * 1000 / BYTES_PER_SECOND : -1;
        if (!cancelled) {
            handler.post(() -> {
                if (cancelled) {
                    return;
                }
                if (result == null) {
                    listener.onOpened(durationMs);
                } else {
                    listener.onFailed(result);
                }
            });
        }
    }

    /**
     * Returns the full length of an audio/video resource, or -1 when the response gives none or is
     * not audio/video (e.g. a playlist).
     */
    private static long openHttp(URL url, String userAgent, int connectTimeoutMs, int readTimeoutMs,
            boolean allowCrossProtocolRedirects) throws IOException {
        for (int redirects = 0; redirects <= 20; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setReadTimeout(readTimeoutMs);
                connection.setInstanceFollowRedirects(!allowCrossProtocolRedirects);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                if (allowCrossProtocolRedirects && code >= 300 && code <= 308 && code != 304
                        && connection.getHeaderField("Location") != null) {
                    url = new URL(url, connection.getHeaderField("Location"));
                    continue;
                }
                if (code < 200 || code > 299) {
                    throw new HttpDataSource.InvalidResponseCodeException(code);
                }
                String contentType = connection.getContentType();
                boolean media = contentType != null && (contentType.startsWith("video/") || contentType.startsWith("audio/"));
                long length = media ? connection.getContentLengthLong() : -1;
                String contentRange = connection.getHeaderField("Content-Range");
                if (media && code == 206 && contentRange != null && contentRange.lastIndexOf('/') >= 0) {
                    try {
                        length = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
                    } catch (NumberFormatException e) {
                        length = -1;
                    }
                }
                InputStream in = connection.getInputStream();
                try {
                    in.read();
                } finally {
                    in.close();
                }
                return length;
            } finally {
                connection.disconnect();
            }
        }
        throw new IOException("Too many redirects: " + url);
    }
}
