package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.app.PanelTvApplication;
import com.pelvavex.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by every screen:
 * - panel URLs (the panel's base URL is a setting shipped with the app, see panelBaseUrl),
 * - the playlists of the stored provision ("session" preferences, key "provision", array
 *   "playlists"), their user order, the active playlist and each playlist's storage key,
 * - each playlist's provider account status ("playlist_account_cache" preferences),
 * - showing and focusing dialogs, the movie/series info sheet and cast/director lines,
 * - title keys for grouping similar titles,
 * - the display-mode state of the player's frame-rate matching.
 */
public class DialogUtils {
    /** Set once the player changed the surface frame rate or the display mode. */
    public static boolean frameRateApplied;
    /** The video frame rate last matched, in fps. */
    public static float lastFrameRate;
    /** The display mode in use before the first switch; 0 while none was recorded. */
    public static int defaultModeId;

    // ---------------------------------------------------------------- panel URLs

    /**
     * Turns a panel path such as "/api/v1/login" into an absolute URL on the panel. An absolute
     * http(s) URL is returned unchanged.
     */
    public static String resolveUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = panelBaseUrl().replaceAll("/+$", "");
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * The panel's base URL. The JVM setting "panel.url" comes first (how a test or a local run
     * points the app at its panel); otherwise it is the string resource "panel_base_url" shipped
     * with the app.
     */
    private static String panelBaseUrl() {
        String configured = System.getProperty("panel.url");
        if (configured != null && !configured.trim().isEmpty()) {
            return configured.trim();
        }
        Context context = PanelTvApplication.instance;
        String value = context != null ? context.getString(R.string.panel_base_url).trim() : "";
        if (!value.isEmpty()) {
            return value;
        }
        throw new IllegalStateException("Panel address is not configured");
    }

    /**
     * Called between a failed panel request and its single retry (on a background thread): waits
     * one second so a brief network drop can pass.
     */
    public static void prepareRetry() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- provision and playlists

    /**
     * Called right after a new provision was stored: a remembered active playlist that the
     * provision no longer holds is forgotten, so every screen falls back to the first playlist.
     */
    public static void onProvisionSaved() {
        Context context = PanelTvApplication.instance;
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
        String activeId = settings.getString("last_playlist_id", null);
        if (activeId != null && !activeId.isEmpty() && findById(loadPlaylists(context), activeId) == null) {
            settings.edit().remove("last_playlist_id").apply();
        }
    }

    /**
     * The provision's playlists, in the user's order (Settings → move up/down; playlists not in
     * the saved order follow in provision order). Empty when no provision is stored or it cannot
     * be read. Disabled playlists are included; callers check "enabled".
     */
    public static JSONArray loadPlaylists(Context context) {
        String provisionText = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("provision", "");
        String orderText = context.getSharedPreferences("playlist_order", Context.MODE_PRIVATE).getString("ids", "");
        return orderPlaylists(parsePlaylists(provisionText), orderText);
    }

    /**
     * Stores the user's playlist order as a list of playlist ids.
     */
    public static void savePlaylistOrder(Context context, ArrayList ids) {
        JSONArray array = new JSONArray();
        for (Object id : ids) {
            if (id != null) {
                array.put(id.toString());
            }
        }
        context.getSharedPreferences("playlist_order", Context.MODE_PRIVATE).edit().putString("ids", array.toString()).apply();
    }

    private static JSONArray parsePlaylists(String provisionText) {
        JSONArray result = new JSONArray();
        if (provisionText == null || provisionText.isEmpty()) {
            return result;
        }
        try {
            JSONArray playlists = new JSONObject(provisionText).optJSONArray("playlists");
            if (playlists != null) {
                for (int i = 0; i < playlists.length(); i++) {
                    JSONObject playlist = playlists.optJSONObject(i);
                    if (playlist != null) {
                        result.put(playlist);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private static JSONArray orderPlaylists(JSONArray playlists, String orderText) {
        if (orderText == null || orderText.isEmpty() || playlists.length() < 2) {
            return playlists;
        }
        JSONArray ordered = new JSONArray();
        LinkedHashSet<Integer> used = new LinkedHashSet<>();
        try {
            JSONArray ids = new JSONArray(orderText);
            for (int k = 0; k < ids.length(); k++) {
                String id = ids.optString(k);
                for (int i = 0; i < playlists.length(); i++) {
                    JSONObject playlist = playlists.optJSONObject(i);
                    if (!used.contains(i) && playlist != null && id.equals(playlist.optString("id"))) {
                        ordered.put(playlist);
                        used.add(i);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        for (int i = 0; i < playlists.length(); i++) {
            if (!used.contains(i)) {
                ordered.put(playlists.opt(i));
            }
        }
        return ordered;
    }

    private static JSONObject findById(JSONArray playlists, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.optJSONObject(i);
            if (playlist != null && id.equals(playlist.optString("id"))) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * The playlist with this id, or null.
     */
    public static JSONObject findPlaylist(Context context, String id) {
        return findById(loadPlaylists(context), id);
    }

    /**
     * The playlist with this id, or else the one whose storage key is this key; null if none.
     */
    public static JSONObject findPlaylistByKey(Context context, String key) {
        JSONArray playlists = loadPlaylists(context);
        JSONObject playlist = findById(playlists, key);
        if (playlist != null || key == null) {
            return playlist;
        }
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject candidate = playlists.optJSONObject(i);
            if (candidate != null && key.equals(playlistKey(candidate))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The active playlist: the one last chosen on any screen ("playback_settings",
     * "last_playlist_id"), else the first enabled one, else the first. Throws when no provision
     * with playlists is stored; the screens then show that the account must be signed in again.
     */
    public static JSONObject getActivePlaylist(Context context) {
        JSONArray playlists = loadPlaylists(context);
        if (playlists.length() == 0) {
            throw new IllegalStateException("Account provisioning is missing");
        }
        String activeId = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).getString("last_playlist_id", null);
        JSONObject active = findById(playlists, activeId);
        if (active != null) {
            return active;
        }
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.optJSONObject(i);
            if (playlist != null && playlist.optBoolean("enabled", true)) {
                return playlist;
            }
        }
        return playlists.optJSONObject(0);
    }

    /**
     * The active playlist, or null when none is stored.
     */
    public static JSONObject loadActivePlaylist(Context context) {
        try {
            return getActivePlaylist(context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the playlist with this id the active one for every screen.
     */
    public static void setActivePlaylist(Context context, String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).edit().putString("last_playlist_id", id).apply();
    }

    // ---------------------------------------------------------------- storage keys

    /**
     * The storage key of a playlist: the <key> of live_catalog_<key>.db, epg-<key>.db,
     * movie/series_catalog_<key>.db, live-catalog-<key>.json and direct_epg_<key>. It is the
     * playlist id (so a playlist keeps its data when its credentials change); a playlist without
     * an id is keyed by its account (user and server host). Only letters, digits, "_" and "-"
     * are kept. A missing playlist gives "default".
     */
    public static String playlistKey(JSONObject playlist) {
        if (playlist == null) {
            return "default";
        }
        String key = playlist.optString("id", "").trim();
        if (key.isEmpty()) {
            String server = playlist.optString("serverUrl", playlist.optString("server", "")).trim();
            String host = server;
            try {
                URI uri = URI.create(server);
                if (uri.getHost() != null) {
                    host = uri.getHost() + (uri.getPort() > 0 ? "_" + uri.getPort() : "");
                }
            } catch (Exception ignored) {
            }
            String user = playlist.optString("username", "").trim();
            key = user.isEmpty() ? host : user + "_" + host;
        }
        key = key.replaceAll("[^A-Za-z0-9_-]", "_");
        return key.isEmpty() ? "default" : key;
    }

    /**
     * The storage key of the active playlist ("default" when none is stored).
     */
    public static String currentPlaylistKey(Context context) {
        return playlistKey(loadActivePlaylist(context));
    }

    // ---------------------------------------------------------------- provider account status

    /**
     * Reads the playlist's provider account (player_api.php without an action, blocking) and
     * keeps its status, expiry and connection counts in "playlist_account_cache" for
     * getPlaylistStatus. Throws when the provider cannot be reached or answers with an error.
     */
    public static void prepareAccount(Context context, JSONObject playlist) throws Exception {
        String id = playlist.optString("id");
        String server = playlist.getString("serverUrl").replaceAll("/+$", "");
        String url = server + "/player_api.php?username=" + android.net.Uri.encode(playlist.getString("username"))
                + "&password=" + android.net.Uri.encode(playlist.getString("password"));
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        JSONObject userInfo;
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(12000);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("provider HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                userInfo = new JSONObject(AppUtils.readStream(in)).optJSONObject("user_info");
            }
        } finally {
            connection.disconnect();
        }
        if (userInfo == null) {
            throw new java.io.IOException("No account information");
        }
        String status = userInfo.optString("status", "");
        if (status.isEmpty()) {
            status = userInfo.optInt("auth", 1) == 0 ? "Disabled" : "Active";
        }
        context.getSharedPreferences("playlist_account_cache", Context.MODE_PRIVATE).edit()
                .putString("status_" + id, status)
                .putLong("exp_" + id, parseLong(userInfo.opt("exp_date")))
                .putInt("max_conn_" + id, (int) parseLong(userInfo.opt("max_connections")))
                .putInt("active_conn_" + id, (int) parseLong(userInfo.opt("active_cons")))
                .putLong("status_time_" + id, System.currentTimeMillis())
                .apply();
    }

    private static long parseLong(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return 0L;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Remembers when the playlist's catalog was last synced (shown in Settings).
     */
    public static void recordSync(Context context, String playlistId, long time) {
        context.getSharedPreferences("playlist_account_cache", Context.MODE_PRIVATE).edit().putLong("sync_time_" + playlistId, time).apply();
    }

    /**
     * The provider account status last read for the playlist (prepareAccount). Fields: status
     * text, detail = expiry date ("yyyy-MM-dd", "Unlimited"), row = connection limit (0 =
     * unlimited), column = connections in use, enabled = the account has expired, timestamp = when
     * it was read. Nothing read yet gives the defaults (timestamp 0, row -1).
     */
    public static PlaybackStatus getPlaylistStatus(Context context, String playlistId) {
        PlaybackStatus status = new PlaybackStatus();
        SharedPreferences cache = context.getSharedPreferences("playlist_account_cache", Context.MODE_PRIVATE);
        long time = cache.getLong("status_time_" + playlistId, 0L);
        if (time <= 0L) {
            return status;
        }
        status.timestamp = time;
        status.status = cache.getString("status_" + playlistId, "Active");
        long expiry = cache.getLong("exp_" + playlistId, 0L);
        status.detail = expiry > 0L
                ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(expiry * 1000L))
                : "Unlimited";
        status.enabled = "Expired".equalsIgnoreCase(status.status)
                || (expiry > 0L && expiry * 1000L < System.currentTimeMillis());
        status.row = cache.getInt("max_conn_" + playlistId, 0);
        status.column = cache.getInt("active_conn_" + playlistId, 0);
        return status;
    }

    /**
     * Reads the playlist's account from its provider again (blocking) and returns its status; if
     * the provider cannot be reached, the status read last time.
     */
    public static PlaybackStatus buildPlaylistStatus(Context context, JSONObject playlist) {
        try {
            prepareAccount(context, playlist);
        } catch (Exception ignored) {
        }
        return getPlaylistStatus(context, playlist.optString("id"));
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Shows the dialog. With focusOnShow the focus starts on its negative button ("Cancel"),
     * the safe choice of a confirmation; otherwise on its positive button, unless a text field or
     * a list already holds the focus.
     */
    public static void showDialog(AlertDialog dialog, boolean focusOnShow) {
        dialog.setOnShowListener(new DialogFocusListener2(dialog, focusOnShow));
        dialog.show();
    }

    /**
     * The view that should take the focus once the dialog shows (see showDialog), or null to
     * keep the dialog's own first focus.
     */
    public static View findFocusTarget(AlertDialog dialog, boolean focusOnShow) {
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (focusOnShow) {
            if (isShown(negative)) {
                return negative;
            }
            return isShown(positive) ? positive : null;
        }
        View current = dialog.getCurrentFocus();
        if (current instanceof EditText || current instanceof ListView) {
            return null;
        }
        return isShown(positive) ? positive : null;
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows a list dialog with the row at index selected and focused (the current value of a
     * setting, the first row of a menu). An index outside the list is clamped.
     */
    public static void showWithSelection(AlertDialog dialog, int index) {
        dialog.show();
        ListView list = dialog.getListView();
        if (list == null || list.getCount() == 0) {
            return;
        }
        int position = Math.max(0, Math.min(index, list.getCount() - 1));
        if (list.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            list.setItemChecked(position, true);
        }
        list.setSelection(position);
        list.requestFocus();
    }

    /**
     * Shows the dialog and moves the focus to the given view once it is shown (nothing moves
     * for null).
     */
    public static void showWithFocus(AlertDialog dialog, View focusView) {
        dialog.setOnShowListener(new DialogShowListener(dialog, focusView));
        dialog.show();
    }

    /**
     * Whether a touch outside the dialog closes it. Back still closes a cancelable dialog.
     */
    public static void setCancelable(AlertDialog dialog, boolean cancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Widens a shown dialog to at least this percentage of the screen width (0 or less leaves it).
     */
    public static void applyMinWidth(AlertDialog dialog, int percent) {
        Window window = dialog.getWindow();
        if (window == null || percent <= 0) {
            return;
        }
        int minWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels * Math.min(percent, 100) / 100;
        View decor = window.getDecorView();
        if (decor.getWidth() < minWidth) {
            window.setLayout(minWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The info sheet of a movie, series or episode: the meta line, director, cast and plot under
     * the title, with a Close button.
     */
    public static void showInfoDialog(Activity activity, String title, String meta, String director, String cast, String plot) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        StringBuilder credits = new StringBuilder();
        if (director != null && !director.trim().isEmpty()) {
            credits.append("Director: ").append(director.trim());
        }
        if (cast != null && !cast.trim().isEmpty()) {
            credits.append(credits.length() > 0 ? "\n" : "").append("Cast: ").append(cast.trim());
        }
        StringBuilder text = new StringBuilder();
        if (meta != null && !meta.trim().isEmpty()) {
            text.append(meta.trim()).append("\n\n");
        }
        if (credits.length() > 0) {
            text.append(credits).append("\n\n");
        }
        text.append(plot != null && !plot.trim().isEmpty() ? plot.trim() : "No description available.");
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setTitle(title != null ? title : "")
                .setMessage(text.toString())
                .setPositiveButton("Close", null)
                .create();
        showDialog(dialog, false);
    }

    /**
     * Fills the "Cast: …" and "Director: …" lines of a details panel; a line without a value is
     * hidden. Either view may be null.
     */
    public static void bindCastAndDirector(TextView castView, TextView directorView, String cast, String director) {
        bindLine(castView, "Cast: ", cast);
        bindLine(directorView, "Director: ", director);
    }

    private static void bindLine(TextView view, String label, String value) {
        if (view == null) {
            return;
        }
        if (value == null || value.trim().isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(label + value.trim());
            view.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- title keys

    private static final Pattern PROVIDER_PREFIX = Pattern.compile("^\\s*(\\|[^|]*\\||\\[[^\\]]*\\]|[A-Z]{2,4}\\s*[-:|])\\s*");
    private static final Pattern BRACKETS = Pattern.compile("\\([^)]*\\)|\\[[^\\]]*\\]");
    private static final Pattern YEAR = Pattern.compile("\\b(19|20)\\d{2}\\b");
    private static final Pattern QUALITY = Pattern.compile("\\b(4k|uhd|fhd|hd|sd|hevc|h265|x265|multi|vostfr|subbed|dubbed)\\b");
    private static final Pattern SEQUEL = Pattern.compile("\\s+((part|chapter|vol|volume|season)\\s+)?(\\d+|i{1,3}|iv|v|vi{1,3}|ix|x)$");

    /**
     * The key under which one title is the same film or show across playlists: lower case,
     * without the provider prefix ("EN - ", "|UK| "), bracketed parts, year, quality tags,
     * accents and punctuation. "EN - The Matrix (1999) [4K]" gives "the matrix".
     */
    public static String normalizeKey(String title) {
        if (title == null) {
            return "";
        }
        String text = PROVIDER_PREFIX.matcher(title).replaceFirst("");
        text = BRACKETS.matcher(text.toLowerCase(Locale.ROOT)).replaceAll(" ");
        text = YEAR.matcher(text).replaceAll(" ");
        text = QUALITY.matcher(text).replaceAll(" ");
        text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        text = text.replace("&", " and ");
        return text.replaceAll("[^a-z0-9]+", " ").trim();
    }

    /**
     * The franchise of a title, so lists of similar titles hold only a few of one series of
     * films: the key of the part before a subtitle (": …", " - …") without a trailing sequel
     * number. "John Wick: Chapter 4" and "John Wick 2" both give "john wick". Empty for an empty
     * title.
     */
    public static String groupKey(String title) {
        if (title == null) {
            return "";
        }
        String text = PROVIDER_PREFIX.matcher(title).replaceFirst("");
        int cut = text.indexOf(':');
        int dash = text.indexOf(" - ");
        if (dash > 0 && (cut < 0 || dash < cut)) {
            cut = dash;
        }
        if (cut > 0) {
            text = text.substring(0, cut);
        }
        String key = normalizeKey(text);
        String base = SEQUEL.matcher(key).replaceFirst("").trim();
        return base.isEmpty() ? key : base;
    }

    private static final List<String> STOP_WORDS = java.util.Arrays.asList(
            "the", "and", "for", "with", "from", "las", "los", "les", "der", "die", "das", "una", "des");

    /**
     * Up to three words of the title's key worth searching for (three letters or more, not a
     * common article or conjunction), in title order.
     */
    public static List<String> titleTokens(String title) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : normalizeKey(title).split(" ")) {
            if (word.length() >= 3 && !STOP_WORDS.contains(word) && !words.contains(word)) {
                words.add(word);
            }
        }
        return words.size() > 3 ? new ArrayList<>(words.subList(0, 3)) : words;
    }

    // ---------------------------------------------------------------- display mode

    /**
     * The supported mode of the current resolution whose refresh rate is the smallest whole
     * multiple of the video frame rate (e.g. 24 Hz or 48 Hz for 23.976 fps, 50 Hz for 25 fps);
     * null when no mode fits.
     */
    public static Display.Mode findBestMode(Display.Mode[] modes, Display.Mode current, float fps) {
        Display.Mode best = null;
        float bestMultiple = Float.MAX_VALUE;
        for (Display.Mode mode : modes) {
            if (mode == null || mode.getPhysicalWidth() != current.getPhysicalWidth()
                    || mode.getPhysicalHeight() != current.getPhysicalHeight()) {
                continue;
            }
            float ratio = mode.getRefreshRate() / fps;
            float multiple = Math.round(ratio);
            // Within 0.2 %: 24 Hz matches 23.976 fps, 60 Hz does not match 25 fps.
            if (multiple < 1f || Math.abs(ratio - multiple) > multiple * 0.002f + 0.001f) {
                continue;
            }
            if (multiple < bestMultiple) {
                best = mode;
                bestMultiple = multiple;
            }
        }
        return best;
    }

    /**
     * Undoes the player's frame-rate matching for a screen that shows video on its own: the
     * display goes back to its original mode, the surface (if given) to the default rate, and
     * the next player matches again from scratch.
     */
    public static void applyTheme(Activity activity, Surface surface) {
        if (frameRateApplied) {
            if (defaultModeId != 0) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.preferredDisplayModeId = defaultModeId;
                activity.getWindow().setAttributes(params);
            }
            if (surface != null && surface.isValid() && Build.VERSION.SDK_INT >= 30) {
                try {
                    surface.setFrameRate(0f, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                } catch (Exception ignored) {
                }
            }
        }
        frameRateApplied = false;
        lastFrameRate = 0f;
    }
}
