package androidx.media3.common;

// Stand-in for Media3's Player: the player interface the app talks to (states, position, play
// control, listeners). The implementation behind it is ExoPlayerImpl, which decodes nothing.
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(long positionMs);

    void seekToDefaultPosition();

    int getPlaybackState();

    PlaybackException getPlayerError();

    boolean isPlaying();

    long getCurrentPosition();

    long getContentPosition();

    long getDuration();

    long getBufferedPosition();

    long getContentBufferedPosition();

    long getTotalBufferedDuration();

    void setVolume(float volume);

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    /** The track groups of the current item; the stand-in reports none (it decodes nothing). */
    default Tracks getCurrentTracks() {
        return Tracks.EMPTY;
    }

    /** Callbacks of the player; every method does nothing unless overridden, as in Media3. */
    interface Listener {
        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayerError(PlaybackException error) {}

        default void onRenderedFirstFrame() {}

        default void onTracksChanged(Tracks tracks) {}

        default void onVideoSizeChanged(VideoSize videoSize) {}
    }

    final class Commands {
        private Commands() {}
    }

    final class PositionInfo {
        private PositionInfo() {}
    }
}
