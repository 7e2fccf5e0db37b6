/*
 * A Runnable that carries out one PlayerActivity action chosen by its kind byte, covering many
 * small jobs. These include hiding overlays, rescheduling the menu task, refreshing EPG caches per
 * playlist, rebinding visible guide rows, reconnecting the stream, applying a pending seek and
 * keeping the screen on. Every branch works on the fields of the activity it was built with, and
 * some are linked through that state: kind 10 sets positionMs to −1 and kind 11 seeks only when it
 * is 0 or more. Any kind above 18, or a negative one, updates the channel title.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import androidx.leanback.widget.BaseGridView;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.ChannelViewHolder;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.PlayerActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public final class PlayerTask implements Runnable {
    public final byte kind;
    public final PlayerActivity activity;

    public PlayerTask(PlayerActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        switch (this.kind) {
            case 0:
                playerActivity.nextEpisodeCard.setVisibility(View.GONE);
                break;
            case 1:
                HudToast.showCategoryHud(playerActivity, "Sleep timer expired — stopping playback");
                playerActivity.finish();
                break;
            case 2:
                Handler handler = playerActivity.handler;
                // Removing the pending menuTask first means repeated runs leave a single post,
                // pushed back to 100 ms after the latest run.
                handler.removeCallbacks(playerActivity.menuTask);
                handler.postDelayed(playerActivity.menuTask, 100L);
                break;
            case 3:
                playerActivity.showChannelGuide();
                break;
            case 4:
                long nowSeconds;
                JSONArray playlists;
                try {
                    // Program stop times are compared in epoch seconds, hence the division by
                    // 1000. If loading the playlists throws, this kind ends without syncing
                    // anything.
                    nowSeconds = System.currentTimeMillis() / 1000;
                    playlists = DialogUtils.loadPlaylists(playerActivity);
                } catch (Exception ignored) {
                    break;
                }
                // Each source has its own try, so an exception skips only that source.
                for (int i = 0; i < playlists.length(); i++) {
                    try {
                        JSONObject playlist = playlists.optJSONObject(i);
                        // A playlist without an enabled key counts as enabled. Null entries and
                        // disabled playlists are skipped.
                        if (playlist != null && playlist.optBoolean("enabled", true)) {
                            SQLiteOpenHelper helper = playerActivity.getEpgCache(DialogUtils.playlistKey(playlist));
                            int programCount = 0;
                            int channelCount = 0;
                            try {
                                // Counts programs that have not yet ended and the distinct
                                // channels they cover, with the cutoff bound as a string
                                // parameter.
                                Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*), COUNT(DISTINCT channel_id) FROM programs WHERE stop>?", new String[]{String.valueOf(nowSeconds)});
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            programCount = cursor.getInt(0);
                                            channelCount = cursor.getInt(1);
                                        }
                                    } catch (Throwable error) {
                                        try {
                                            cursor.close();
                                        } catch (Throwable closeError) {
                                            error.addSuppressed(closeError);
                                        }
                                        throw error;
                                    }
                                    cursor.close();
                                }
                            } catch (Exception ignored) {
                                // a failed query keeps the counts read so far
                            }
                            // When the stats built from these counts report zero total programs,
                            // the cache is treated as empty and reloaded in full. Otherwise the
                            // normal startSync path runs.
                            boolean noUpcoming = new EpgDatabase.EpgStats(programCount, programCount, 0, channelCount, 0).totalPrograms == 0;
                            PlayerEventListener listener = new PlayerEventListener(playerActivity);
                            if (noUpcoming) {
                                String key = DialogUtils.playlistKey(playlist);
                                // The key is first removed from completedSyncs. activeSyncs.add
                                // returns false when the key is already present, and then the
                                // listener gets state 0 instead of a second ChannelLoadTask being
                                // queued.
                                EpgSync.completedSyncs.remove(key);
                                Context applicationContext = playerActivity.getApplicationContext();
                                if (!EpgSync.activeSyncs.add(key)) {
                                    listener.onStateChanged(0, false);
                                } else {
                                    EpgSync.SYNC_EXECUTOR.execute(new ChannelLoadTask(applicationContext, key, playlist, null, true, listener));
                                }
                            } else {
                                EpgSync.startSync(playerActivity, playlist, null, listener);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 5:
                ViewGroup viewGroup = playerActivity.channelGrid;
                if (viewGroup != null && playerActivity.channelAdapter != null) {
                    int childCount = viewGroup.getChildCount();
                    // Only rows currently attached to the grid are rebound, each with its entry's
                    // program.
                    for (int i = 0; i < childCount; i++) {
                        View child = playerActivity.channelGrid.getChildAt(i);
                        RecyclerView.ViewHolder childViewHolder = playerActivity.channelGrid.getChildViewHolder(child);
                        if (childViewHolder instanceof ChannelViewHolder) {
                            int bindingAdapterPosition = childViewHolder.getBindingAdapterPosition();
                            // getBindingAdapterPosition returns −1 for a row not bound to the
                            // adapter, and the upper check keeps getItem inside items.
                            if (bindingAdapterPosition >= 0 && bindingAdapterPosition < playerActivity.channelAdapter.items.size()) {
                                ChannelEntry entry = playerActivity.channelAdapter.getItem(bindingAdapterPosition);
                                if (entry != null) {
                                    ((ChannelViewHolder) childViewHolder).bindProgram(entry);
                                }
                            }
                        }
                    }
                }
                break;
            case 6:
                playerActivity.cancelUpNext();
                // retryCount is shown against a fixed 5, e.g. "Reconnecting stream (2/5)…".
                playerActivity.showTimedMessage("Reconnecting stream (" + playerActivity.retryCount + "/5)…");
                // The resume position comes from the player in use; when there is none or it is not
                // past 0, playback restarts at 0.
                long currentPosition = Math.max(0L, playerActivity.currentPositionMs());
                // The position is read before the current player is released, and a fresh player
                // of the same type starts from it.
                if (playerActivity.useVlcPlayer) {
                    playerActivity.releaseVlcPlayer();
                    playerActivity.startVlcPlayback(currentPosition);
                } else {
                    playerActivity.releaseExoPlayer();
                    playerActivity.initPlayer(currentPosition, true);
                }
                break;
            case 7:
                playerActivity.autoHideEnabled = false;
                BaseGridView baseGridView = playerActivity.channelGrid;
                if (baseGridView != null && playerActivity.channelAdapter != null) {
                    int selectedPosition = baseGridView.getSelectedPosition();
                    if (selectedPosition >= 0 && selectedPosition < playerActivity.channelAdapter.items.size()) {
                        ChannelEntry entry = playerActivity.channelAdapter.getItem(selectedPosition);
                        if (entry != null) {
                            // Episodes already in thumbnailCache are shown at once, and a kind 3
                            // PlayerCacheTask is submitted only while the activity is active.
                            // Without a cached list, the channel preview is shown instead.
                            List episodes = playerActivity.thumbnailCache.get(entry.id);
                            if (episodes != null) {
                                playerActivity.showEpisodes(entry, episodes);
                                if (playerActivity.channelAdapter != null && playerActivity.isActive()) {
                                    playerActivity.executor.submit(new PlayerCacheTask(playerActivity, selectedPosition, (byte) 3));
                                }
                            } else {
                                playerActivity.showChannelPreview(entry);
                            }
                            ChannelGuideAdapter channelGuideAdapter = playerActivity.channelAdapter;
                            if (channelGuideAdapter != null) {
                                // Loads 15 channels starting two before the selection, clamped at
                                // 0: selection 10 starts at 8 and selection 1 starts at 0.
                                playerActivity.loadChannelsInRange(channelGuideAdapter.items, Math.max(0, selectedPosition - 2), 15);
                            }
                        }
                    }
                }
                break;
            case 8:
                playerActivity.hideOptionsMenu(true);
                break;
            case 9:
                // longPressFired lets the menu open once per press. After it is set, further runs
                // do nothing until it is cleared.
                if (playerActivity.miniGuideEnabled && !playerActivity.longPressFired) {
                    playerActivity.longPressFired = true;
                    playerActivity.showMenu();
                }
                break;
            case 10:
                View seekOverlay = playerActivity.seekOverlay;
                if (seekOverlay != null) {
                    seekOverlay.setVisibility(View.GONE);
                }
                playerActivity.lastErrorTime = 0L;
                // −1 marks that no seek is pending, which kind 11 checks before seeking.
                playerActivity.positionMs = -1L;
                break;
            case 11:
                long positionMs = playerActivity.positionMs;
                if (positionMs >= 0) {
                    // VLC is used only when it is selected and created, otherwise ExoPlayer seeks
                    // if it exists. The subtitle is updated to the target position either way.
                    if (!playerActivity.useVlcPlayer || playerActivity.vlcPlayer == null) {
                        Player exoPlayer = playerActivity.exoPlayer;
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(positionMs);
                        }
                    } else {
                        playerActivity.vlcPlayer.setTime(positionMs);
                    }
                    playerActivity.updateSubtitle(positionMs);
                }
                break;
            case 12:
                playerActivity.hideChannelPanel();
                break;
            case 13:
                View captionText = playerActivity.captionText;
                if (captionText != null) {
                    captionText.setVisibility(View.GONE);
                }
                break;
            case 14:
                boolean playing;
                MediaPlayer mediaPlayer;
                // The playing state comes from VLC when it is selected and created, otherwise from
                // ExoPlayer, and a missing player counts as not playing.
                if (playerActivity.useVlcPlayer && (mediaPlayer = playerActivity.vlcPlayer) != null) {
                    playing = mediaPlayer.isPlaying();
                } else {
                    Player exoPlayer = playerActivity.exoPlayer;
                    playing = exoPlayer != null && exoPlayer.isPlaying();
                }
                // Live streams keep the screen on even when not playing.
                if (playerActivity.isLive || playing) {
                    // The keep-screen-on state goes on the window and on each non-null player
                    // view. The other branch clears it from the same set.
                    playerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    View playerRoot = playerActivity.playerRoot;
                    if (playerRoot != null) {
                        playerRoot.setKeepScreenOn(true);
                    }
                    View playerView = playerActivity.playerView;
                    if (playerView != null) {
                        playerView.setKeepScreenOn(true);
                    }
                    View vlcLayout = playerActivity.vlcLayout;
                    if (vlcLayout != null) {
                        vlcLayout.setKeepScreenOn(true);
                    }
                } else {
                    playerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    View playerRoot = playerActivity.playerRoot;
                    if (playerRoot != null) {
                        playerRoot.setKeepScreenOn(false);
                    }
                    View playerView = playerActivity.playerView;
                    if (playerView != null) {
                        playerView.setKeepScreenOn(false);
                    }
                    View vlcLayout = playerActivity.vlcLayout;
                    if (vlcLayout != null) {
                        vlcLayout.setKeepScreenOn(false);
                    }
                }
                break;
            case 15:
                playerActivity.updateRecordButton();
                break;
            case 16:
                HorizontalScrollView horizontalScrollView = playerActivity.categoryScroll;
                if (horizontalScrollView != null) {
                    // Scrolling to the left edge takes the strip back to its start.
                    horizontalScrollView.fullScroll(View.FOCUS_LEFT);
                }
                playerActivity.bottomBar.requestFocus();
                break;
            case 17:
                try {
                    // Exceptions from refreshPlayback are caught and dropped here.
                    PlayerActivity.refreshPlayback(playerActivity);
                } catch (Exception ignored) {
                }
                break;
            case 18:
                // Clearing thumbnailCache first means kind 7 finds no cached episode lists until
                // they are filled again. For live playback, the current channel's program info is
                // also reloaded.
                playerActivity.thumbnailCache.evictAll();
                ChannelEntry selectedChannel = playerActivity.getSelectedChannel();
                if (selectedChannel != null) {
                    playerActivity.showChannelPreview(selectedChannel);
                }
                if (playerActivity.isLive) {
                    ChannelEntry currentChannel = LiveChannelManager.instance.getCurrentChannel();
                    if (currentChannel != null) {
                        playerActivity.loadProgramInfo(currentChannel);
                    }
                }
                break;
            default:
                // Reached by every kind above 18 and by negative kinds, since byte values are
                // signed.
                playerActivity.updateChannelTitle();
                break;
        }
    }
}
