package com.pelvavex.app;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DialogUtils;
import unnamed.PlaybackStatus;

/**
 * Playlist helpers of the settings screen: the assigned playlists, their catalog database name,
 * cached provider status and sync times. The settings values and labels are in unnamed.AppUtils.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** "Last updated" text: a date and time, "Never" when nothing was recorded. */
    public static String formatTimestamp(long epochMs) {
        if (epochMs <= 0L) {
            return "Never";
        }
        return new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date(epochMs));
    }

    /** The playlists of the provisioned account, in the saved order. */
    public static JSONArray getPlaylists(Context context) {
        return DialogUtils.loadPlaylists(context);
    }

    /** Name of the playlist's live catalog database, as LiveCatalogCache opens it. */
    public static String getCatalogPath(JSONObject playlist) {
        return DialogUtils.playlistDbName(playlist);
    }

    public static PlaybackStatus getPlaylistStatus(Context context, String playlistId) {
        return DialogUtils.getPlaylistStatus(context, playlistId);
    }

    public static void savePlaylistSyncTime(Context context, String playlistId, long syncTime) {
        context.getSharedPreferences("playlist_account_cache", Context.MODE_PRIVATE).edit()
                .putLong("sync_time_" + playlistId, syncTime).apply();
    }
}
