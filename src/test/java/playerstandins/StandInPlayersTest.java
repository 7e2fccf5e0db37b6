package playerstandins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The Media3 and libVLC player stand-ins against a local HTTP server: ready and playing, position
 * from elapsed time, an HTTP error status carried to the app, the end of a media file.
 */
@RunWith(RobolectricTestRunner.class)
// The stand-ins need no app classes: a plain Application keeps the test independent of the app.
@Config(application = android.app.Application.class)
public class StandInPlayersTest {
    HttpServer server;
    String base;
    List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.ts", ex -> { byte[] b = new byte[188]; ex.sendResponseHeaders(200, b.length); try (OutputStream o = ex.getResponseBody()) { o.write(b); } });
        server.createContext("/movie.mkv", ex -> { byte[] b = new byte[10 * 1024]; ex.getResponseHeaders().set("Content-Type", "video/x-matroska"); ex.sendResponseHeaders(200, b.length); try (OutputStream o = ex.getResponseBody()) { o.write(b); } });
        server.createContext("/missing.ts", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() { server.stop(0); }

    void waitFor(java.util.function.BooleanSupplier c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    ExoPlayer build(Context c, int retries) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(5000).setReadTimeoutMs(5000).setUserAgent("ua");
        return new ExoPlayer.Builder(c, new DefaultRenderersFactory(c))
            .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(c, http)).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(retries)))
            .build();
    }

    Player.Listener rec() {
        return new Player.Listener() {
            public void onIsPlayingChanged(boolean p) { events.add("playing=" + p); }
            public void onPlaybackStateChanged(int s) { events.add("state=" + s); }
            public void onPlayerError(PlaybackException e) {
                Throwable t = e.getCause();
                events.add("error=" + e.getErrorCodeName() + (t instanceof HttpDataSource.InvalidResponseCodeException ? ":" + ((HttpDataSource.InvalidResponseCodeException) t).responseCode : ""));
            }
            public void onRenderedFirstFrame() { events.add("frame"); }
        };
    }

    @Test
    public void exoPlaysAndReportsHttpError() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ExoPlayer p = build(c, 3);
        p.addListener(rec());
        p.setMediaItem(new MediaItem.Builder().setUri(base + "/ok.ts").build());
        p.prepare();
        p.play();
        waitFor(p::isPlaying, 5000);
        assertTrue(events.toString(), p.isPlaying());
        assertEquals(Player.STATE_READY, p.getPlaybackState());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue("pos " + p.getCurrentPosition(), p.getCurrentPosition() >= 250);
        p.pause();
        long pos = p.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(pos, p.getCurrentPosition());
        events.clear();
        p.setMediaItem(new MediaItem.Builder().setUri(base + "/missing.ts").build());
        p.play();
        waitFor(() -> p.getPlayerError() != null, 10000);
        assertNotNull(p.getPlayerError());
        assertEquals(404, ((HttpDataSource.InvalidResponseCodeException) p.getPlayerError().getCause()).responseCode);
        p.release();
    }

    @Test
    public void vodEnds() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ExoPlayer p = build(c, 3);
        p.addListener(rec());
        p.setMediaItem(new MediaItem.Builder().setUri(base + "/movie.mkv").build());
        p.prepare();
        p.play();
        waitFor(p::isPlaying, 5000);
        assertEquals(10000, p.getDuration());
        p.seekTo(9000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(Player.STATE_ENDED, p.getPlaybackState());
        assertEquals(10000, p.getCurrentPosition());
        events.clear();
        LibVLC lib = new LibVLC(c, new ArrayList<>());
        MediaPlayer mp = new MediaPlayer(lib);
        mp.setEventListener((AbstractVLCEvent e) -> events.add("vlc=" + e.type));
        mp.setMedia(new Media(lib, Uri.parse(base + "/movie.mkv")));
        mp.play();
        waitFor(mp::isPlaying, 5000);
        assertEquals(10000, mp.getLength());
        mp.setTime(9000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertTrue(events.contains("vlc=" + MediaPlayer.Event.EndReached));
    }

    @Test
    public void vlcPlaysAndFails() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        LibVLC lib = new LibVLC(c, new ArrayList<>());
        MediaPlayer mp = new MediaPlayer(lib);
        mp.setEventListener((AbstractVLCEvent e) -> events.add("vlc=" + e.type));
        mp.setMedia(new Media(lib, Uri.parse(base + "/ok.ts")));
        mp.play();
        waitFor(mp::isPlaying, 5000);
        assertTrue(mp.isPlaying());
        waitFor(() -> events.contains("vlc=" + MediaPlayer.Event.TimeChanged), 3000);
        events.clear();
        mp.setMedia(new Media(lib, Uri.parse(base + "/missing.ts")));
        mp.play();
        waitFor(() -> events.contains("vlc=" + MediaPlayer.Event.EncounteredError), 5000);
        assertTrue(events.contains("vlc=" + MediaPlayer.Event.EncounteredError));
        mp.release();
    }
}
