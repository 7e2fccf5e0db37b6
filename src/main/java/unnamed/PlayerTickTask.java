/*
 * Runs one of four self-rescheduling playback loops on the PlayerActivity's handler, chosen by the
 * kind byte. The loops save progress every 5 seconds, refresh the info panel and arm the up-next
 * overlay every second, sync subtitles every 250 ms, and count down to the next episode every
 * second. A loop ends simply by not reposting itself once its guard fails. All state is read from
 * and written to fields of the activity.
 */
package unnamed;

import androidx.media3.common.Player;

import com.pelvavex.app.PlayerActivity;

import java.util.List;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerTickTask implements Runnable {
    public final byte kind;
    public final PlayerActivity activity;

    public PlayerTickTask(PlayerActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        PlayerActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Live streams neither save progress nor reschedule, which ends this loop.
                if (!activity.isLive) {
                    activity.savePlaybackProgress();
                    activity.handler.postDelayed(this, 5000L);
                }
                return;
            case 1:
                if (!activity.isLive) {
                    // Visibility 0 is View.VISIBLE, so progress is redrawn only while the info
                    // panel is shown.
                    if (activity.infoPanel.getVisibility() == 0) {
                        activity.updateProgress();
                    }
                    if (activity.isSeries) {
                        String url = activity.nextStreamUrl;
                        // The overlay is considered only for a series with a non-empty next URL,
                        // while no countdown has started or been cancelled, and when the autoplay
                        // setting allows it.
                        if (url != null && !url.isEmpty() && !activity.countdownStarted && !activity.countdownCancelled && Preconditions.isAutoplayNext(activity)) {
                            MediaPlayer mediaPlayer;
                            long time;
                            long length;
                            // VLC is read when it is selected and present, otherwise ExoPlayer;
                            // with neither, zeros fail the check below.
                            if (activity.useVlcPlayer && (mediaPlayer = activity.vlcPlayer) != null) {
                                time = mediaPlayer.getTime();
                                length = activity.vlcPlayer.getLength();
                            } else {
                                Player player = activity.exoPlayer;
                                if (player != null) {
                                    time = player.getCurrentPosition();
                                    length = activity.exoPlayer.getDuration();
                                } else {
                                    time = 0L;
                                    length = 0L;
                                }
                            }
                            // Only media longer than 25 s qualify, and the overlay appears in the
                            // last 20 s with whole seconds rounded down: a length of 1,800,000 ms
                            // at time 1,785,500 ms leaves 14,500 ms and shows 14.
                            if (length > 25000L && time > 0L) {
                                long remaining = length - time;
                                if (remaining > 0L && remaining <= 20000L) {
                                    activity.showNextEpisodeOverlay(remaining / 1000L);
                                }
                            }
                        }
                    }
                    // Reposts every second while the stream is not live, whether or not the
                    // overlay was shown.
                    activity.handler.postDelayed(this, 1000L);
                }
                return;
            case 2:
                {
                    MediaPlayer mediaPlayer;
                    long time;
                    // time stays -1 when the selected player is missing or not playing, which
                    // skips the subtitle update.
                    if (activity.useVlcPlayer && (mediaPlayer = activity.vlcPlayer) != null && mediaPlayer.isPlaying()) {
                        time = activity.vlcPlayer.getTime();
                    } else if (!activity.useVlcPlayer) {
                        Player player = activity.exoPlayer;
                        if (player != null && player.isPlaying()) {
                            time = activity.exoPlayer.getCurrentPosition();
                        } else {
                            time = -1L;
                        }
                    } else {
                        time = -1L;
                    }
                    if (time >= 0L) {
                        activity.updateSubtitle(time);
                    }
                    List programs = activity.cachedPrograms;
                    // The loop reposts only while cachedPrograms is non-empty; a null or empty
                    // list stops it.
                    if (programs != null && !programs.isEmpty()) {
                        activity.handler.postDelayed(this, 250L);
                    }
                    return;
                }
            default:
                // Each tick lowers countdownRemaining by one: from 3 it reaches 0 on the third
                // run, which hides the overlay and plays the next episode without reposting.
                if (activity.countdownStarted && !activity.countdownCancelled) {
                    if (--activity.countdownRemaining <= 0) {
                        activity.hideUpNext();
                        activity.playNextEpisode();
                    } else {
                        activity.updateUpNextCountdown();
                        activity.handler.postDelayed(this, 1000L);
                    }
                }
                return;
        }
    }
}
