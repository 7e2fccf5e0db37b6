/*
 * Listeners get only state, is-playing, track, first-frame and error callbacks; unlike Media3,
 * play and pause send no onPlayWhenReadyChanged, and setMediaItem sends no timeline or media item
 * transition events.
 */
package androidx.media3.exoplayer;

/*
 * Stand-in for Media3's ExoPlayerImpl (the player ExoPlayer.Builder builds): decodes and renders
 * nothing. prepare opens the media item's URL in the background (StandInStream, with the HTTP
 * settings of the media source factory's data source) and, on the player's looper, reports
 * STATE_BUFFERING then STATE_READY, or retries as the load error policy says and finally reports a
 * PlaybackException (an HTTP status as HttpDataSource.InvalidResponseCodeException). While playing,
 * the position advances with elapsed time; the duration is StandInStream's estimate for a media
 * file (STATE_ENDED when the position reaches it) and C.TIME_UNSET otherwise (live). Volume, wake
 * mode, scaling, audio attributes and track parameters are kept as set.
 */

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.StandInStream;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {
    private final ExoPlayer.Builder builder;
    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final TrackSelector trackSelector;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;
    private boolean released;
    private PlaybackException playerError;
    private StandInStream stream;
    private Runnable pendingRetry;
    private final Runnable endOfStream = this::onEndOfStream;
    private long durationMs = C.TIME_UNSET;
    private int errorCount;
    private long positionMs;
    private long playingSinceMs;
    private float volume = 1f;
    private int wakeMode;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private AudioAttributes audioAttributes;
    private TrackSelectionParameters trackSelectionParameters;

    ExoPlayerImpl(ExoPlayer.Builder builder) {
        this.builder = builder;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.trackSelector = builder.trackSelector != null ? builder.trackSelector : new DefaultTrackSelector(builder.context);
        this.loadErrorHandlingPolicy = builder.mediaSourceFactory != null
            ? builder.mediaSourceFactory.loadErrorHandlingPolicy : new DefaultLoadErrorHandlingPolicy();
        this.trackSelectionParameters = trackSelector.getParameters();
    }

    @Override
    public void addListener(Listener listener) {
        if (!released) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        cancelLoad();
        this.mediaItem = mediaItem;
        this.positionMs = 0;
        this.durationMs = C.TIME_UNSET;
        this.playingSinceMs = SystemClock.elapsedRealtime();
        if (playbackState != STATE_IDLE) {
            // A new item is prepared again from the start.
            setPlaybackState(STATE_BUFFERING);
            updatePlaying();
            startLoad();
        }
    }

    @Override
    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        playerError = null;
        errorCount = 0;
        setPlaybackState(mediaItem == null ? STATE_ENDED : STATE_BUFFERING);
        if (mediaItem != null) {
            startLoad();
        }
    }

    @Override
    public void play() {
        playWhenReady = true;
        updatePlaying();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        updatePlaying();
    }

    @Override
    public void stop() {
        cancelLoad();
        playerError = null;
        setPlaybackState(STATE_IDLE);
        updatePlaying();
    }

    @Override
    public void release() {
        cancelLoad();
        released = true;
        playWhenReady = false;
        playing = false;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
        this.playingSinceMs = SystemClock.elapsedRealtime();
        // Media3 passes through STATE_BUFFERING after a seek; this stub goes from ENDED straight
        // to READY.
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            setPlaybackState(STATE_READY);
            updatePlaying();
        }
        scheduleEnd();
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public PlaybackException getPlayerError() {
        return playerError;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        long position = playing ? positionMs + (SystemClock.elapsedRealtime() - playingSinceMs) : positionMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getBufferedPosition() {
        // Media3 reports how far media is buffered ahead; here it equals the playback position,
        // and getTotalBufferedDuration is always 0.
        return getCurrentPosition();
    }

    @Override
    public long getContentBufferedPosition() {
        return getBufferedPosition();
    }

    @Override
    public long getTotalBufferedDuration() {
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelectionParameters;
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        this.trackSelectionParameters = parameters;
        if (trackSelector instanceof DefaultTrackSelector) {
            ((DefaultTrackSelector) trackSelector).setParameters(parameters);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        // handleAudioFocus is ignored; Media3 requests and abandons audio focus when it is true.
        this.audioAttributes = audioAttributes;
    }

    @Override
    public void setWakeMode(int wakeMode) {
        // Media3 holds wake and Wi-Fi locks for the mode; this stub only stores it.
        this.wakeMode = wakeMode;
    }

    @Override
    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    private void startLoad() {
        DataSource dataSource = builder.mediaSourceFactory != null
            ? builder.mediaSourceFactory.dataSourceFactory.createDataSource() : null;
        if (dataSource instanceof DefaultDataSource) {
            dataSource = ((DefaultDataSource) dataSource).baseDataSource;
        }
        String userAgent = null;
        int connectTimeoutMs = 8000;
        int readTimeoutMs = 8000;
        boolean crossProtocolRedirects = false;
        if (dataSource instanceof DefaultHttpDataSource) {
            DefaultHttpDataSource http = (DefaultHttpDataSource) dataSource;
            userAgent = http.userAgent;
            connectTimeoutMs = http.connectTimeoutMs;
            readTimeoutMs = http.readTimeoutMs;
            crossProtocolRedirects = http.allowCrossProtocolRedirects;
        }
        Uri uri = mediaItem.uri;
        stream = StandInStream.open(builder.context, uri, userAgent, connectTimeoutMs, readTimeoutMs,
            crossProtocolRedirects, handler, new StandInStream.Listener() {
                @Override
                public void onOpened(long streamDurationMs) {
                    stream = null;
                    errorCount = 0;
                    durationMs = streamDurationMs < 0 ? C.TIME_UNSET : streamDurationMs;
                    setPlaybackState(STATE_READY);
                    for (Listener listener : listeners) {
                        // Media3 reports the media's actual tracks; this stub always sends an
                        // empty Tracks.
                        listener.onTracksChanged(Tracks.EMPTY);
                    }
                    updatePlaying();
                    // Media3 calls onRenderedFirstFrame once a video frame reaches the surface;
                    // here it fires only if already playing when the stream opens, whether or not
                    // there is video.
                    if (playing) {
                        for (Listener listener : listeners) {
                            listener.onRenderedFirstFrame();
                        }
                    }
                }

                @Override
                public void onFailed(IOException error) {
                    stream = null;
                    onLoadError(error);
                }
            });
    }

    private void onLoadError(IOException error) {
        errorCount++;
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
            new LoadErrorHandlingPolicy.LoadErrorInfo(error, errorCount));
        // Data type 1 is C.DATA_TYPE_MEDIA.
        if (retryDelayMs != C.TIME_UNSET && errorCount <= loadErrorHandlingPolicy.getMinimumLoadableRetryCount(1)) {
            pendingRetry = () -> {
                pendingRetry = null;
                startLoad();
            };
            handler.postDelayed(pendingRetry, retryDelayMs);
            return;
        }
        int errorCode;
        if (error instanceof HttpDataSource.InvalidResponseCodeException) {
            errorCode = PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS;
        } else if (error instanceof FileNotFoundException) {
            errorCode = PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND;
        } else if (error instanceof SocketTimeoutException) {
            errorCode = PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT;
        } else if (error.getCause() == null && error.getClass() == IOException.class) {
            errorCode = PlaybackException.ERROR_CODE_IO_UNSPECIFIED;
        } else {
            errorCode = PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
        }
        playerError = new PlaybackException("Source error", error, errorCode);
        for (Listener listener : listeners) {
            listener.onPlayerError(playerError);
        }
        setPlaybackState(STATE_IDLE);
        updatePlaying();
    }

    private void cancelLoad() {
        if (stream != null) {
            stream.cancel();
            stream = null;
        }
        if (pendingRetry != null) {
            handler.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
        handler.removeCallbacks(endOfStream);
    }

    /** While playing a stream of known duration, posts the end of stream for when it is reached. */
    private void scheduleEnd() {
        handler.removeCallbacks(endOfStream);
        if (playing && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfStream, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEndOfStream() {
        if (playing && getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            setPlaybackState(STATE_ENDED);
            updatePlaying();
        } else {
            scheduleEnd();
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(state);
        }
    }

    private void updatePlaying() {
        boolean nowPlaying = playWhenReady && playbackState == STATE_READY;
        if (nowPlaying == playing) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (nowPlaying) {
            playingSinceMs = now;
        } else {
            positionMs = getCurrentPosition();
        }
        playing = nowPlaying;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onIsPlayingChanged(nowPlaying);
        }
    }
}
