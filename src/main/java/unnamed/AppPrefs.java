package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's settings helper: values, label arrays and getters of "playback_settings", the VOD
 * watchlists, storage figures and cache clearing. Screens reach these statics as AppPrefs.* and,
 * through the subclasses AppUtils, Preconditions and PlayerEngines, under those names too. It
 * uses only the platform, so the library classes that extend Preconditions and PlayerEngines do
 * not depend on the app's screens.
 */
public abstract class AppPrefs {

    // ---- Settings held in "playback_settings" ----

    /** Stored values are list positions unless a values array says otherwise. */
    public static final String[] engineLabels = {"EXOPLAYER", "VLC"};
    public static final String[] ENGINE_NAMES = {"ExoPlayer", "VLC"};
    public static final String[] ENGINE_DESCRIPTIONS = {
            "Media3 hardware-accelerated player with adaptive HLS and DASH.",
            "libVLC software player that opens almost any container and codec."};
    public static final String[] ENGINE_PROS = {
            "✓ Fast channel switching  ✓ Hardware decoding  ✓ Tunneling and frame-rate matching",
            "✓ Widest format support  ✓ Audio delay and subtitle offset  ✓ Robust with odd streams"};
    public static final String[] ENGINE_CONS = {
            "✗ Some legacy codecs and containers are not supported",
            "✗ Slower start  ✗ Higher CPU use"};

    /** Live stream format: 0 tries MPEG-TS and falls back to HLS, 1 MPEG-TS only, 2 HLS only. */
    public static final String[] streamFormatLabels = {"AUTO (FALLBACK)", "MPEG-TS", "HLS"};
    public static final String[] liveFormatNames = {"Auto (MPEG-TS, HLS fallback)", "MPEG-TS (.ts)", "HLS (.m3u8)"};

    /** Buffer profiles, in the order PlaybackManager reads them (0 to 4). */
    public static final String[] bufferSizeLabels = {"AUTO (ADAPTIVE)", "LOW LATENCY", "BALANCED", "LARGE", "MAXIMUM"};
    public static final String[] bufferSizeNames = {"Auto (Adaptive)", "Low Latency (5–20 s)", "Balanced (15–60 s)", "Large (30–90 s)", "Maximum (60–180 s)"};

    /** Auto frame rate: 0 off, 1 fixed-source switch, 2 default compatibility. */
    public static final String[] frameRateLabels = {"OFF", "ON", "ON (COMPATIBLE)"};
    public static final String[] afrNames = {"Off", "On (match video frame rate)", "On (compatible rates only)"};

    /** A/V tunneling: 0 auto (player default), 1 on, 2 off. */
    public static final String[] tunnelingLabels = {"AUTO", "ON", "OFF"};
    public static final String[] tunnelingNames = {"Auto (player default)", "On (hardware tunneling)", "Off"};

    /** User-Agent presets; USER_AGENTS holds the header sent for each. */
    public static final String[] userAgentPresets = {"VLC", "EXOPLAYER", "CHROME", "KODI", "OKHTTP"};
    public static final String[] userAgentNames = {"VLC media player", "ExoPlayer (Media3)", "Chrome (Android TV)", "Kodi", "OkHttp"};
    public static final String[] USER_AGENTS = {
            "VLC/3.0.20 LibVLC/3.0.20",
            "ExoPlayerLib/1.4.1",
            "Mozilla/5.0 (Linux; Android 11; Android TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
            "Kodi/20.2 (Linux; Android 11) Android/11 Sys_CPU/armv8l App_Bitness/32 Version/20.2",
            "okhttp/4.12.0"};

    /** Audio output: 0 stereo, 1 passthrough, 2 surround (up to 8 channels). */
    public static final String[] audioOutputLabels = {"STEREO", "PASSTHROUGH", "SURROUND 7.1"};
    public static final String[] audioOutputNames = {"Stereo (downmix)", "Passthrough (AC3 / E-AC3 / DTS to receiver)", "Surround (up to 7.1 PCM)"};

    public static final String[] aspectLabels = {"AUTO (ADAPTIVE)", "FIT", "STRETCH", "ZOOM", "ORIGINAL"};
    public static final String[] ASPECT_RATIO_LABELS = {"Auto (Adaptive)", "Fit to screen", "Stretch", "Zoom (crop)", "Original size"};

    /** VOD resume: 0 resumes at once, 1 asks, 2 always starts over. */
    public static final String[] vodResumeLabels = {"AUTO", "ASK", "START OVER"};
    public static final String[] VOD_RESUME_LABELS = {"Resume automatically", "Ask every time", "Always start from the beginning"};

    /** Interface scale and guide density share one index: 0 compact, 1 normal, 2 large. */
    public static final String[] uiScaleLabels = {"COMPACT", "NORMAL (BALANCED)", "LARGE"};
    public static final String[] INTERFACE_SCALE_LABELS = {"Compact (more rows)", "Normal (balanced)", "Large (easier to read)"};

    public static final String[] clockFormatLabels = {"12-HOUR", "24-HOUR"};
    public static final String[] CLOCK_FORMAT_LABELS = {"12-hour (2:30 PM)", "24-hour (14:30)"};

    /** OSD timeout in seconds; the stored value is the number of seconds. */
    public static final int[] osdTimeoutValues = {3, 5, 10, 15};
    public static final String[] osdTimeoutLabels = {"3S", "5S", "10S", "15S"};
    public static final String[] OSD_TIMEOUT_LABELS = {"3 seconds", "5 seconds", "10 seconds", "15 seconds"};

    /** Default audio language codes (ISO 639-1); "default" keeps the stream's own choice. */
    public static final String[] audioLangCodes = {"default", "en", "es", "fr", "de", "it", "pt", "ar", "tr", "ru", "hi"};
    public static final String[] audioLangLabels = {"Stream default", "English", "Spanish", "French", "German", "Italian", "Portuguese", "Arabic", "Turkish", "Russian", "Hindi"};

    /** Subtitle text size in sp; 20 is the default the player resets to. */
    public static final int[] subtitleSizeValues = {16, 20, 24, 30};
    public static final String[] subtitleSizeLabels = {"SMALL", "MEDIUM", "LARGE", "EXTRA LARGE"};
    public static final String[] SUBTITLE_SIZE_LABELS = {"Small", "Medium", "Large", "Extra large"};

    /** Days after which downloaded subtitles are deleted; 0 keeps them. */
    public static final int[] subtitlePolicyDays = {1, 7, 0};
    public static final String[] subtitlePolicyLabels = {"After 24 hours", "After 7 days", "Off (keep files)"};

    /** Playlist update interval in hours; 0 turns automatic updates off. */
    public static final int[] intervalHoursValues = {0, 6, 12, 24, 48};
    public static final int[] intervalValues = {0, 6 * 60, 12 * 60, 24 * 60, 48 * 60};
    public static final String[] intervalLabels = {"OFF", "6 HOURS", "12 HOURS", "24 HOURS", "48 HOURS"};
    public static final String[] UPDATE_INTERVAL_LABELS = {"Off (manual only)", "Every 6 hours", "Every 12 hours", "Every 24 hours", "Every 48 hours"};

    /** Catalog sort codes as CatalogDatabase reads them: 0 newest, 1 rating, 2 A–Z, 3 Z–A, 4 year. */
    public static final String[] SORT_LABELS = {"Newest", "Top Rated", "A–Z", "Z–A", "Year"};
    public static final String[] seriesSortLabels = {"Newest Added", "Top Rated", "Name A–Z", "Name Z–A", "Release Year"};

    /** Watchlist sort: 0 recently added, 1 title, 2 the custom order saved by the move actions. */
    public static final String[] WL_LABELS = {"Recently Added", "A–Z", "Custom"};
    public static final String[] watchlistSortLabels = {"Recently Added", "Title A–Z", "Custom Order"};

    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("playback_settings", 0);
    }

    public static int getLiveEngineIndex(Context context) {
        return settings(context).getInt("live_player_engine", 0);
    }

    public static int getVodEngineIndex(Context context) {
        return settings(context).getInt("vod_player_engine", 0);
    }

    public static int getStreamFormatIndex(Context context) {
        return settings(context).getInt("stream_format", 0);
    }

    /** Switching a failing stream to VLC is part of the automatic (fallback) live format. */
    public static boolean canUseVlcFallback(Context context) {
        return getStreamFormatIndex(context) == 0;
    }

    /** Extension appended to live stream URLs: HLS only when the format is set to HLS. */
    public static String streamSuffix(Context context) {
        return getStreamFormatIndex(context) == 2 ? ".m3u8" : ".ts";
    }

    public static int getBufferSizeIndex(Context context) {
        return settings(context).getInt("stream_buffer_size", 0);
    }

    public static int getFrameRateIndex(Context context) {
        return settings(context).getInt("auto_frame_rate", 0);
    }

    public static int getAvTunnelingMode(Context context) {
        return settings(context).getInt("av_tunneling_mode", 0);
    }

    public static String getAvTunnelingLabel(Context context) {
        int mode = getAvTunnelingMode(context);
        return mode >= 0 && mode < tunnelingLabels.length ? tunnelingLabels[mode] : tunnelingLabels[0];
    }

    public static boolean isTunnelingEnabled(Context context) {
        return getAvTunnelingMode(context) == 1;
    }

    /** The User-Agent header of the chosen preset, sent with every stream and guide request. */
    public static String getUserAgent(Context context) {
        int preset = settings(context).getInt("stream_user_agent_preset", 0);
        return USER_AGENTS[preset >= 0 && preset < USER_AGENTS.length ? preset : 0];
    }

    public static int getAudioOutputIndex(Context context) {
        return settings(context).getInt("audio_output_mode", 0);
    }

    public static int getVodResumeIndex(Context context) {
        return settings(context).getInt("vod_resume_mode", 0);
    }

    public static boolean isAutoplayNext(Context context) {
        return settings(context).getBoolean("autoplay_next_episode", true);
    }

    public static int getUiScaleIndex(Context context) {
        return settings(context).getInt("ui_scale_mode", 1);
    }

    /** Guide density: 0 compact, 1 normal, 2 large. */
    public static int layoutModeFor(Context context) {
        return settings(context).getInt("guide_density", 1);
    }

    public static boolean isChannelNumbersEnabled(Context context) {
        return settings(context).getBoolean("show_channel_numbers", true);
    }

    public static String timeFormatPattern(Context context) {
        return settings(context).getInt("clock_format", 0) == 1 ? "HH:mm" : "h:mm a";
    }

    public static String getAudioLanguage(Context context) {
        return settings(context).getString("default_audio_lang", "default");
    }

    /** Shown in settings: the language name, upper case. */
    public static String getDefaultAudioLang(Context context) {
        String code = getAudioLanguage(context);
        for (int i = 0; i < audioLangCodes.length; i++) {
            if (audioLangCodes[i].equalsIgnoreCase(code)) {
                return audioLangLabels[i].toUpperCase(Locale.US);
            }
        }
        return code.toUpperCase(Locale.US);
    }

    public static int getSubtitleSize(Context context) {
        return settings(context).getInt("subtitle_size", 20);
    }

    public static void setSubtitleSize(Context context, int size) {
        settings(context).edit().putInt("subtitle_size", size).apply();
    }

    public static String getSubtitleSizeLabel(Context context) {
        int size = getSubtitleSize(context);
        for (int i = 0; i < subtitleSizeValues.length; i++) {
            if (subtitleSizeValues[i] == size) {
                return subtitleSizeLabels[i];
            }
        }
        return size + "SP";
    }

    public static String getSubtitleLanguage(Context context) {
        return settings(context).getString("default_subtitle_lang", "EN");
    }

    public static int getUpdateInterval(Context context) {
        return settings(context).getInt("playlist_update_interval_hours", 24);
    }

    public static int getPlaylistIntervalMinutes(Context context) {
        return getUpdateInterval(context) * 60;
    }

    public static boolean isStartupUpdateEnabled(Context context) {
        return settings(context).getBoolean("update_playlists_on_startup", true);
    }

    public static boolean isHideInactiveEnabled(Context context) {
        return settings(context).getBoolean("hide_inactive_playlists", false);
    }

    /** Time of the last finished playlist update, 0 when none. */
    public static long getLastPlaylistSyncTime(Context context) {
        return settings(context).getLong("last_playlist_update_time", 0L);
    }

    /** DVR storage location, "INTERNAL" or "EXTERNAL". */
    public static String getStorageType(Context context) {
        return settings(context).getString("dvr_storage_location", "INTERNAL");
    }

    // ---- Watchlists ("vod_favorites": wl_movie_<id> / wl_series_<id> and their added times) and
    // the custom watchlist orders (sort mode 2). ----

    public static void setMovieSortMode(Context context, int mode) {
        settings(context).edit().putInt("movie_wl_sort_order", mode).apply();
    }

    public static void setSeriesSortMode(Context context, int mode) {
        settings(context).edit().putInt("series_wl_sort_order", mode).apply();
    }

    public static boolean isInWatchlist(Context context, String movieId) {
        SharedPreferences prefs = context.getSharedPreferences("vod_favorites", 0);
        return prefs.getBoolean("wl_movie_" + movieId, false) || prefs.getBoolean("fav_movie_" + movieId, false);
    }

    public static void setInWatchlist(Context context, String movieId, boolean inWatchlist) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vod_favorites", 0).edit();
        if (inWatchlist) {
            editor.putBoolean("wl_movie_" + movieId, true).putLong("wl_added_movie_" + movieId, System.currentTimeMillis());
        } else {
            editor.remove("wl_movie_" + movieId).remove("fav_movie_" + movieId).remove("wl_added_movie_" + movieId);
        }
        editor.apply();
    }

    /** Series watchlist membership. */
    public static boolean isFavorite(Context context, String seriesId) {
        SharedPreferences prefs = context.getSharedPreferences("vod_favorites", 0);
        return prefs.getBoolean("wl_series_" + seriesId, false) || prefs.getBoolean("fav_series_" + seriesId, false);
    }

    public static void setFavorite(Context context, String seriesId, boolean inWatchlist) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vod_favorites", 0).edit();
        if (inWatchlist) {
            editor.putBoolean("wl_series_" + seriesId, true).putLong("wl_added_series_" + seriesId, System.currentTimeMillis());
        } else {
            editor.remove("wl_series_" + seriesId).remove("fav_series_" + seriesId).remove("wl_added_series_" + seriesId);
        }
        editor.apply();
    }

    public static ArrayList<String> readOrder(Context context, String key) {
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(settings(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i, "");
                if (!id.isEmpty() && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (JSONException ignored) {
            // A damaged order reads as empty; the next move saves a fresh one.
        }
        return ids;
    }

    public static void writeOrder(Context context, String key, ArrayList<String> ids) {
        settings(context).edit().putString(key, new JSONArray(ids).toString()).apply();
    }

    public static ArrayList<String> getWatchlistOrder(Context context) {
        return readOrder(context, "movie_wl_custom_order");
    }

    public static void saveWatchlistOrder(Context context, ArrayList<String> ids) {
        writeOrder(context, "movie_wl_custom_order", ids);
    }

    public static ArrayList<String> loadFavorites(Context context) {
        return readOrder(context, "series_wl_custom_order");
    }

    public static void saveFavorites(Context context, ArrayList<String> ids) {
        writeOrder(context, "series_wl_custom_order", ids);
    }

    // ---- Storage figures and cache clearing ----

    /** Image caches under cacheDir: posters, channel logos, cast avatars. */
    public static final String[] IMAGE_CACHE_DIRS = {"vod_posters", "channel_logos", "cast_avatars"};

    public static String formatBytes(long bytes) {
        if (bytes < 1024L) {
            return bytes + " B";
        }
        if (bytes < 1048576L) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0d);
        }
        if (bytes < 1073741824L) {
            return String.format(Locale.US, "%.1f MB", bytes / 1048576.0d);
        }
        return String.format(Locale.US, "%.2f GB", bytes / 1073741824.0d);
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /** Deletes file or directory tree; returns the bytes that were removed. */
    public static long deleteTree(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        long freed = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += deleteTree(child);
            }
        }
        long length = file.isFile() ? file.length() : 0L;
        if (file.delete()) {
            freed += length;
        }
        return freed;
    }

    public static long getImageCacheBytes(Context context) {
        long total = 0L;
        for (String dir : IMAGE_CACHE_DIRS) {
            total += sizeOf(new File(context.getCacheDir(), dir));
        }
        return total;
    }

    /** The SQLite files of the app (catalogs, guides, reminders). */
    public static long getDatabaseBytes(Context context) {
        File dbDir = context.getDatabasePath("x").getParentFile();
        return sizeOf(dbDir);
    }

    public static boolean isCatalogFile(String name) {
        return name.endsWith(".json")
                && (name.startsWith("live-catalog") || name.startsWith("movie-catalog") || name.startsWith("series-catalog"));
    }

    /** The JSON catalog dumps in filesDir. */
    public static long getCatalogBytes(Context context) {
        long total = 0L;
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isCatalogFile(file.getName())) {
                    total += file.length();
                }
            }
        }
        return total;
    }

    /** Empties the poster, logo and avatar caches on disk. */
    public static long clearImageCache(Context context) {
        long freed = 0L;
        for (String dir : IMAGE_CACHE_DIRS) {
            File folder = new File(context.getCacheDir(), dir);
            freed += deleteTree(folder);
            folder.mkdirs();
        }
        return freed;
    }

    /**
     * Removes every cache: images, the whole cacheDir (updates, subtitles), the JSON catalogs,
     * the catalog and guide databases with their sidecar files, and the guide's stored sync state
     * (etag, last check), so the next guide sync downloads in full. Reminders, recordings and
     * group settings are user data and stay. Returns the bytes freed.
     */
    public static long wipeCaches(Context context) {
        long freed = clearImageCache(context);
        File[] cacheFiles = context.getCacheDir().listFiles();
        if (cacheFiles != null) {
            for (File file : cacheFiles) {
                freed += deleteTree(file);
            }
        }
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isCatalogFile(file.getName())) {
                    freed += deleteTree(file);
                }
            }
        }
        File dbDir = context.getDatabasePath("x").getParentFile();
        File[] databases = dbDir != null ? dbDir.listFiles(new CatalogFileFilter((byte) 2)) : null;
        if (databases != null) {
            for (File db : databases) {
                freed += deleteTree(db);
            }
        }
        File[] guidePrefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles(new CatalogFileFilter((byte) 3));
        if (guidePrefs != null) {
            for (File prefsFile : guidePrefs) {
                String name = prefsFile.getName();
                if (name.endsWith(".xml")) {
                    name = name.substring(0, name.length() - 4);
                }
                context.getSharedPreferences(name, 0).edit().clear().commit();
            }
        }
        context.getSharedPreferences("direct_epg", 0).edit().clear().apply();
        context.getSharedPreferences("subtitles_prefs", 0).edit().clear().apply();
        return freed;
    }

    // ---- Opening titles and sources ----

    /** Resolution named in a source title ("4K", "1080p", "HD"...), or "" when none. */
    public static String resolutionLabel(String name) {
        if (name == null) {
            return "";
        }
        String upper = name.toUpperCase(Locale.US);
        if (upper.contains("2160") || upper.contains("4K") || upper.contains("UHD")) {
            return "4K";
        }
        if (upper.contains("1080") || upper.contains("FHD")) {
            return "1080p";
        }
        if (upper.contains("720")) {
            return "720p";
        }
        if (upper.contains("576") || upper.contains("480") || upper.matches(".*\\bSD\\b.*")) {
            return "SD";
        }
        if (upper.matches(".*\\bHD\\b.*")) {
            return "720p";
        }
        return "";
    }

    /** Ends the first-run setup dialog and runs what follows it (the catalog display). */
    public static void dismissAndContinue(AlertDialog dialog, Runnable next) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (next != null) {
            next.run();
        }
    }
}
