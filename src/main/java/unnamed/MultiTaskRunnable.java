/*
 * Runs one of six jobs chosen by kind, with target, data and flag as that job's inputs. Kind 0
 * sets MainActivity's loading state and message. Kind 1 opens PlayerActivity's subtitle search
 * dialog, and kind 2 runs a subtitle search from a search holder. Kind 3 refreshes every saved
 * playlist on the calling thread and posts progress to PlaylistUpdater's main handler. Kind 4
 * passes a result to an UpdateCallback, and any other kind looks up a trailer key from TMDB and
 * posts it through TrailerLauncher's handler. The first two constructors differ only in argument
 * order; the third always builds kind 5.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.pelvavex.app.MainActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object data;
    public final boolean flag;

    @Override // java.lang.Runnable
    public final void run() {
        byte kind = this.kind;
        Object target = this.target;
        boolean flag = this.flag;
        Object data = this.data;
        switch (kind) {
            case 0: {
                MainActivity self = (MainActivity) target;
                boolean isLoading = flag;
                String message = (String) data;
                int i = MainActivity.STATE_IDLE;
                // Visibility 0 and 8 are View.VISIBLE and View.GONE. The input controls are
                // disabled while loading, and each view is skipped when it is null.
                if (self.progressBar != null) {
                    self.progressBar.setVisibility(isLoading ? 0 : 8);
                }
                if (self.connectButton != null) {
                    self.connectButton.setEnabled(!isLoading);
                }
                if (self.codeInput != null) {
                    self.codeInput.setEnabled(!isLoading);
                }
                if (self.messageView != null) {
                    self.messageView.setText(message);
                    self.messageView.setTextColor(self.getResources().getColor(R.color.ui_text_secondary));
                    return;
                }
                return;
            }
            case 1: {
                PlayerActivity self = (PlayerActivity) target;
                String message = (String) data;
                boolean isMovie = flag;
                Set set = PlayerActivity.activeTokens;
                self.showSubtitleSearchDialog(message, isMovie);
                return;
            }
            case 2: {
                SubtitleSearchHolder self = (SubtitleSearchHolder) target;
                String query = (String) data;
                boolean isMovie = flag;
                // The holder's activity must be a PlayerActivity, and its current subtitle
                // language is used for the search.
                PlayerActivity player = (PlayerActivity) self.activity;
                player.searchSubtitles(query, player.subtitleLanguage, isMovie);
                return;
            }
            case 3: {
                Context context = (Context) target;
                DownloadListener listener = (DownloadListener) data;
                boolean force = flag;
                // Runs at background priority. Every listener notification is posted to
                // PlaylistUpdater.mainHandler instead of being called on this thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                JSONArray playlists = DialogUtils.loadPlaylists(context);
                // With no playlists, the updating flag is cleared and a summary with zero total,
                // updated and failed is posted.
                if (playlists.length() == 0) {
                    PlaylistUpdater.updating = false;
                    PlaylistUpdater.mainHandler.post(new ActionTask(listener, 0, 0, 0));
                    return;
                }
                int total = playlists.length();
                PlaylistUpdater.mainHandler.post(new PostedAction(listener, total, (byte) 3));
                int updated = 0;
                int failed = 0;

                // Null entries are skipped but still count toward total. A thrown error counts as
                // failed, is logged and reported, and the loop moves on. With three entries, where
                // one is null and one throws, total is 3, failed is 1 and updated is at most 1.
                for (int i = 0; i < total; i++) {
                    JSONObject playlist = playlists.optJSONObject(i);
                    if (playlist != null) {
                        String name = playlist.optString("name", "Playlist " + (i + 1));
                        PlaylistUpdater.mainHandler.post(new SearchUpdateTask((byte) 0, i + 1, total, listener, name));
                        try {
                            // Playlist positions are passed on 1-based, as i + 1 of total.
                            boolean changed = PlaylistUpdater.syncPlaylist(context, playlist, force, i + 1, total, listener);
                            if (changed) {
                                updated++;
                            }
                            final int channelCount = PlaylistUpdater.countChannels(context, playlist);
                            PlaylistUpdater.mainHandler.post(new ListenerNotifyRunnable2(listener, i + 1, total, name, changed, channelCount));
                        } catch (Throwable t) {
                            failed++;
                            Log.e("PlaylistUpdater", "Error updating playlist " + name, t);
                            PlaylistUpdater.mainHandler.post(new DispatchRunnable4(listener, name, t.getMessage(), (byte) 15));
                        }
                    }
                }

                android.content.SharedPreferences prefs = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
                prefs.edit().putLong("last_playlist_update_time", System.currentTimeMillis()).apply();
                // The flag is cleared before the final summary is posted, so it is already false
                // when the listener receives the summary.
                PlaylistUpdater.updating = false;
                PlaylistUpdater.mainHandler.post(new ActionTask(listener, total, updated, failed));
                return;
            }
            // Passes flag and data to the callback unchanged; data must be a PlayerHolder.
            case 4: {
                ((UpdateCallback) target).onResult(flag, (PlayerHolder) data);
                return;
            }
            default:
                final String imdbId = (String) data;
                final boolean isTv = flag;
                final PlotListener callback = (PlotListener) target;
                String trailerKey = null;
                try {
                    String endpoint = "tv";
                    if (!isTv) endpoint = "movie";
                    // Non-TV lookups use the movie endpoint, and the id from data goes straight
                    // into the path.
                    String url = "https://api.themoviedb.org/3/" + endpoint + "/" + imdbId + "/videos?language=en-US";
                    final JSONObject json = CastLookup.fetchTmdbJson(url);
                    if (json != null) {
                        final JSONArray results = json.optJSONArray("results");
                        if (results != null && results.length() != 0) {
                            String officialTrailerKey = null;
                            // An official YouTube Trailer wins and ends the scan. Otherwise the
                            // first YouTube entry with a non-empty key is kept, whatever its type.
                            // For [Teaser k1, official Trailer k2] the result is k2; for [Teaser
                            // k1, unofficial Trailer k2] it is k1.
                            for (int i = 0; i < results.length(); i++) {
                                final JSONObject video = results.optJSONObject(i);
                                if (video != null && "YouTube".equalsIgnoreCase(video.optString("site", ""))) {
                                    final String type = video.optString("type", "");
                                    final String key = video.optString("key", "");
                                    if (key.isEmpty()) continue;
                                    final boolean isOfficial = video.optBoolean("official", false);
                                    if ("Trailer".equalsIgnoreCase(type)) {
                                        if (isOfficial) {
                                            officialTrailerKey = key;
                                            break;
                                        } else if (officialTrailerKey == null) {
                                            officialTrailerKey = key;
                                        }
                                    } else if ("Teaser".equalsIgnoreCase(type) && officialTrailerKey == null) {
                                        officialTrailerKey = key;
                                    } else if (officialTrailerKey == null) {
                                        officialTrailerKey = key;
                                    }
                                }
                            }
                            trailerKey = officialTrailerKey;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Any fetch or parse exception leaves trailerKey null. The key is posted to the
                // callback through TrailerLauncher.handler whether or not it is null.
                TrailerLauncher.handler.post(new DeferredStringCall(callback, trailerKey, (byte) 1));
                return;
        }
    }

    public MultiTaskRunnable(Object object, boolean z, Object obj, byte b) {
        this.kind = b;
        this.target = object;
        this.flag = z;
        this.data = obj;
    }

    public MultiTaskRunnable(Object object, Object obj, boolean z, byte b) {
        this.kind = b;
        this.target = object;
        this.data = obj;
        this.flag = z;
    }

    public MultiTaskRunnable(String str, boolean z, PlotListener plotListener) {
        this.kind = (byte) 5;
        this.data = str;
        this.flag = z;
        this.target = plotListener;
    }
}
