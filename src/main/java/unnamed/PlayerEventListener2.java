/*
 * Player listener for the browser screen's channel preview that manages previewLabel. The first
 * rendered frame sets previewReady and hides the label. Later playing or ready transitions hide it
 * only once previewReady is set. On an error it can make one recovery attempt that restarts the
 * channel with its .ts URL rewritten to .m3u8 through PlaybackManager and moves previewListener to
 * the returned player. previewRecovering blocks any further attempt. If recovery is not tried, or
 * building the URL or starting playback throws, the label shows "Preview unavailable".
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.pelvavex.app.BrowserActivity;

public final class PlayerEventListener2 implements Player.Listener {
    public final BrowserActivity activity;

    public PlayerEventListener2(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        BrowserActivity browserActivity = this.activity;
        if (z && browserActivity.previewReady) {
            View view = browserActivity.previewLabel;
            if (view != null) {
                // 8 is View.GONE.
                view.setVisibility(8);
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        BrowserActivity browserActivity = this.activity;
        // 3 is Player.STATE_READY; before a frame has rendered the label stays up.
        if (i == 3 && browserActivity.previewReady) {
            View view = browserActivity.previewLabel;
            if (view != null) {
                view.setVisibility(8);
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        BrowserActivity browserActivity = this.activity;
        // Retry a failed .ts preview once as an .m3u8 stream
        if (!browserActivity.previewRecovering && Preconditions.getStreamFormatIndex(browserActivity) == 0 && browserActivity.currentChannel != null) {
            try {
                String strBuildStreamUrl = browserActivity.buildStreamUrl(browserActivity.currentChannel);
                if (strBuildStreamUrl.contains(".ts")) {
                    browserActivity.previewRecovering = true;
                    // Rewrites .ts only at the end or before a query, keeping the ?; e.g.
                    // "live/5.ts?t=1" becomes "live/5.m3u8?t=1".
                    String strReplaceAll = strBuildStreamUrl.replaceAll("\\.ts($|\\?)", ".m3u8$1");
                    browserActivity.previewExoPlayer = PlaybackManager.INSTANCE.play(browserActivity, browserActivity.currentChannel.id, strReplaceAll, true);
                    ExoPlayer exoPlayer = browserActivity.previewExoPlayer;
                    if (exoPlayer != null) {
                        // Removing first keeps the listener from being registered twice if play
                        // hands back the same player.
                        exoPlayer.removeListener(browserActivity.previewListener);
                        browserActivity.previewExoPlayer.addListener(browserActivity.previewListener);
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Reached when no retry is made: a URL without .ts, a retry already used, or an exception
        // from building the URL or starting playback.
        TextView textView = browserActivity.previewLabel;
        if (textView != null) {
            textView.setText("Preview unavailable");
            // 0 is View.VISIBLE.
            browserActivity.previewLabel.setVisibility(0);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        BrowserActivity browserActivity = this.activity;
        browserActivity.previewReady = true;
        View view = browserActivity.previewLabel;
        if (view != null) {
            view.setVisibility(8);
        }
    }
}
