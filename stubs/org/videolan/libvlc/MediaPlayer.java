package org.videolan.libvlc;

/*
 * Stand-in for libVLC's MediaPlayer: decodes and renders nothing. play() opens the media's URI in
 * the background (StandInStream) and fires, on the main looper, Opening, Buffering(100), Playing,
 * Vout and SeekableChanged, then TimeChanged every 500 ms while playing; a failure fires
 * EncounteredError. Time advances with elapsed time; the length is StandInStream's estimate for a
 * media file (EndReached when the time reaches it) and 0 otherwise (live). Volume, audio delay and
 * track choices are kept as set; there are no tracks to list.
 */

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.util.StandInStream;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.IOException;

public class MediaPlayer {
    private static final long TIME_CHANGED_INTERVAL_MS = 500;

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeChanged = this::onTimeChanged;
    private Media media;
    private EventListener eventListener;
    private StandInStream stream;
    private boolean opened;
    private boolean playing;
    private boolean released;
    private long timeMs;
    private long lengthMs;
    private long playingSinceMs;
    private int volume = 100;
    private long audioDelayUs;
    private int spuTrack = -1;
    private int audioTrack = -1;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        this.opened = false;
        this.timeMs = 0;
        this.lengthMs = 0;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    // displayManager is libVLC's org.videolan.libvlc.util.DisplayManager (callers pass null).
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean enableSubtitles, boolean useTextureView) {}

    public void detachViews() {}

    public void play() {
        if (released || media == null || playing || stream != null) {
            return;
        }
        if (opened) {
            startPlaying();
            return;
        }
        timeMs = 0;
        fire(Event.Opening, 0f);
        String userAgent = null;
        for (String option : media.options) {
            if (option.startsWith(":http-user-agent=")) {
                userAgent = option.substring(":http-user-agent=".length());
            }
        }
        stream = StandInStream.open(libVLC.context, media.uri, userAgent, 15000, 30000, true, handler,
            new StandInStream.Listener() {
                @Override
                public void onOpened(long durationMs) {
                    stream = null;
                    opened = true;
                    lengthMs = Math.max(0, durationMs);
                    fire(Event.Buffering, 100f);
                    startPlaying();
                    fire(Event.Vout, 0f);
                    fire(Event.SeekableChanged, 0f);
                }

                @Override
                public void onFailed(IOException error) {
                    stream = null;
                    fire(Event.EncounteredError, 0f);
                }
            });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        timeMs = getTime();
        playing = false;
        handler.removeCallbacks(timeChanged);
        fire(Event.Paused, 0f);
    }

    public void stop() {
        if (stream != null) {
            stream.cancel();
            stream = null;
        }
        handler.removeCallbacks(timeChanged);
        boolean wasActive = playing || opened;
        playing = false;
        opened = false;
        timeMs = 0;
        if (wasActive) {
            fire(Event.Stopped, 0f);
        }
    }

    public void release() {
        stop();
        released = true;
        eventListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return opened;
    }

    public long getTime() {
        long time = playing ? timeMs + (SystemClock.elapsedRealtime() - playingSinceMs) : timeMs;
        return lengthMs > 0 ? Math.min(time, lengthMs) : time;
    }

    public void setTime(long time) {
        timeMs = lengthMs > 0 ? Math.min(Math.max(0, time), lengthMs) : Math.max(0, time);
        playingSinceMs = SystemClock.elapsedRealtime();
        fire(Event.TimeChanged, 0f);
    }

    public long getLength() {
        return lengthMs;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public boolean setAudioDelay(long delay) {
        this.audioDelayUs = delay;
        return true;
    }

    public boolean setSpuTrack(int index) {
        this.spuTrack = index;
        return true;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int index) {
        this.audioTrack = index;
        return true;
    }

    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public TrackDescription[] getSpuTracks() {
        return null;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    private void startPlaying() {
        playingSinceMs = SystemClock.elapsedRealtime();
        playing = true;
        fire(Event.Playing, 0f);
        handler.postDelayed(timeChanged, TIME_CHANGED_INTERVAL_MS);
    }

    private void onTimeChanged() {
        if (!playing) {
            return;
        }
        fire(Event.TimeChanged, 0f);
        if (lengthMs > 0 && getTime() >= lengthMs) {
            timeMs = lengthMs;
            playing = false;
            opened = false;
            fire(Event.EndReached, 0f);
        } else {
            handler.postDelayed(timeChanged, TIME_CHANGED_INTERVAL_MS);
        }
    }

    private void fire(int type, float buffering) {
        if (eventListener != null) {
            eventListener.onEvent(new Event(type, buffering));
        }
    }

    public static class Event extends AbstractVLCEvent {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int SeekableChanged = 0x10d;
        public static final int Vout = 0x112;

        private final float buffering;

        Event(int type, float buffering) {
            super(type);
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(AbstractVLCEvent event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        private TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
