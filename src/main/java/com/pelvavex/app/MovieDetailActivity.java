/*
 * Shows one movie's detail screen. onCreate reads the movie's identity from the intent, binds and
 * styles the views, and wires the button row to click, focus and key listeners. It then resolves
 * the playlist account and hands the detail fetch to MovieInfoTask on the shared executor. The
 * public fields are the state that the listener and task objects built with this activity can
 * reach. onResume refreshes the watchlist and reminder labels from stored state. playMovie turns
 * the account JSON and saved progress into a PlayerActivity launch, and httpGet is a static
 * blocking GET helper.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import unnamed.AppExecutors;
import unnamed.AppPrefs;
import unnamed.DialogUtils;
import unnamed.DispatchRunnable2;
import unnamed.FocusChangeHandler3;
import unnamed.HudToast;
import unnamed.MovieDetailClickListener;
import unnamed.MovieInfoTask;
import unnamed.ReminderManager;
import unnamed.ScreenKeyListener;
import unnamed.ThemeDrawables;
import unnamed.UiHelpers;

/**
 * Details of one movie: get_vod_info through MovieInfoTask kind 0, the poster, cast avatars, the
 * trailer, watchlist and reminder buttons, similar titles, and Play / Resume.
 */
public final class MovieDetailActivity extends Activity {
    // Read into unused locals by the helpers; the three names are one field.
    public static final int NO_VALUE = 0;
    /**
     * Both constants are compile-time copies of 0, so every use is inlined as that literal.
     */
    public static final int ACTION_BUTTONS = NO_VALUE;
    public static final int EXTRA_MOVIE = NO_VALUE;

    // ── Movie data: intent extras, then the get_vod_info answer (MovieInfoTask kind 0) ──
    public String movieId;
    public String movieName;
    public String posterUrl;
    public String extension;
    public JSONObject account;
    /**
     * These start empty rather than null so that playMovie's isEmpty checks leave the tmdbId and
     * imdbId extras out until a value is stored.
     */
    public String tmdbId = "";
    public String imdbId = "";
    /** The title from get_vod_info. */
    public String plotText = "";
    /** The joined meta line (date • duration • rating • quality • genre). */
    public String castText = "";
    public String directorText = "";
    /** The cast names. */
    public String metaText = "";
    /** The plot. */
    public String statusText = "";
    /** The trailer reference set by PlotCallback; empty or null when there is none. */
    public String lastError = "";

    // ── Views ──
    public TextView titleView;
    public TextView plotView;
    public TextView metaView;
    public TextView directorView;
    public TextView castView;
    public ViewGroup castLayout;
    public View castScroll;
    public TextView statusView;
    public ImageView posterView;
    public TextView playButton;
    public TextView trailerButton;
    public TextView favButton;
    public TextView reminderButton;
    public ViewGroup similarLayout;
    public View similarSection;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // The reminder target puts "id", "title" and "playlist_id" beside the usual names.
        Intent intent = getIntent();
        movieId = intent.getStringExtra("movieId");
        // getStringExtra gives null only when the extra is absent, so the fallback name is tried
        // only then; an empty string under the first name is kept.
        if (movieId == null) movieId = intent.getStringExtra("id");
        movieName = intent.getStringExtra("movieName");
        if (movieName == null) movieName = intent.getStringExtra("title");
        posterUrl = intent.getStringExtra("posterUrl");
        extension = intent.getStringExtra("extension");
        // A missing or empty extension becomes mp4, which playMovie appends to the stream URL,
        // e.g. id 42 ends in /42.mp4.
        if (extension == null || extension.isEmpty()) extension = "mp4";
        String playlistId = intent.getStringExtra("playlistId");
        // An empty or absent playlist id leaves the active playlist to be used further down.
        if (playlistId == null) playlistId = intent.getStringExtra("playlist_id");

        titleView = findViewById(R.id.movie_detail_title);
        statusView = findViewById(R.id.movie_detail_status);
        metaView = findViewById(R.id.movie_detail_meta);
        plotView = findViewById(R.id.movie_detail_plot);
        directorView = findViewById(R.id.movie_detail_director);
        castView = findViewById(R.id.movie_detail_cast);
        posterView = findViewById(R.id.movie_detail_poster);
        playButton = findViewById(R.id.movie_detail_play);
        trailerButton = findViewById(R.id.movie_detail_trailer);
        favButton = findViewById(R.id.movie_detail_fav);
        reminderButton = findViewById(R.id.movie_detail_reminder);
        castScroll = findViewById(R.id.movie_detail_cast_scroll);
        castLayout = findViewById(R.id.movie_detail_cast_layout);
        similarSection = findViewById(R.id.movie_detail_similar_section);
        similarLayout = findViewById(R.id.movie_detail_similar_row);
        TextView similarLabel = findViewById(R.id.movie_detail_similar_label);
        if (similarLabel != null) {
            // The label takes the same palette accent that the watchlist and reminder buttons use
            // for their set state.
            similarLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }

        // A null name shows the generic title until details arrive.
        titleView.setText(movieName != null ? movieName : "Movie");
        statusView.setText("Loading details…");

        // PLAY: accent drawable with dark text; the others are cards.
        playButton.setBackground(ThemeDrawables.createAccentButtonDrawable(this));
        playButton.setTextColor(0xFF121216);
        // Every click target gets a MovieDetailClickListener, told apart only by its byte argument
        // (0, 2, 3, 4 or 5 here).
        playButton.setOnClickListener(new MovieDetailClickListener(this, (byte) 0));
        trailerButton.setBackground(ThemeDrawables.createCardDrawable(this, 20));
        trailerButton.setOnClickListener(new MovieDetailClickListener(this, (byte) 2));
        favButton.setBackground(ThemeDrawables.createCardDrawable(this, 20));
        favButton.setOnClickListener(new MovieDetailClickListener(this, (byte) 3));
        favButton.setOnFocusChangeListener(new FocusChangeHandler3(this, (byte) 0));
        reminderButton.setBackground(ThemeDrawables.createCardDrawable(this, 20));
        reminderButton.setOnClickListener(new MovieDetailClickListener(this, (byte) 4));
        // The plot opens the full info sheet.
        plotView.setFocusable(true);
        plotView.setClickable(true);
        plotView.setBackground(ThemeDrawables.createGhostButtonDrawable(this));
        plotView.setOnClickListener(new MovieDetailClickListener(this, (byte) 5));

        // One key listener keeps focus inside the button row and sends DOWN to the similar row.
        View.OnKeyListener rowKeys = new ScreenKeyListener(this, (byte) 0);
        playButton.setOnKeyListener(rowKeys);
        trailerButton.setOnKeyListener(rowKeys);
        favButton.setOnKeyListener(rowKeys);
        reminderButton.setOnKeyListener(rowKeys);
        // updateFocusLinks dereferences all four buttons without null checks, so it must run after
        // they are looked up.
        updateFocusLinks();
        updateWatchlistButton();
        updateReminderButton();
        // Play takes initial focus so a remote starts on the primary action.
        playButton.requestFocus();

        // The intent poster shows at once; get_vod_info may replace it later.
        if (posterUrl != null && !posterUrl.isEmpty()) {
            // The view's tag records which URL this load was started for.
            posterView.setTag(posterUrl);
            ((ExecutorService) AppExecutors.getInstance().executor).execute(new DispatchRunnable2(this, posterUrl, (byte) 25));
        }

        // The movie's own playlist when the starter names one, else the active playlist.
        try {
            if (playlistId != null && !playlistId.isEmpty()) {
                // findPlaylist may still give null, and then the active playlist is tried.
                account = DialogUtils.findPlaylist(this, playlistId);
            }
            if (account == null) {
                account = DialogUtils.getActivePlaylist(this);
            }
        } catch (Exception missingConfig) {
            // Any failure while looking up the configuration is treated as having no account.
            account = null;
        }
        // Returning here skips the detail fetch, but the buttons stay wired. Play then fails
        // inside playMovie's try block and shows its toast.
        if (account == null || movieId == null) {
            statusView.setText("Account provisioning is missing.");
            return;
        }
        ((ExecutorService) AppExecutors.getInstance().executor).execute(new MovieInfoTask(this, (byte) 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Playback may have saved a new position while away.
        updateWatchlistButton();
        updateReminderButton();
    }

    /**
     * Starts the player on {server}/movie/{user}/{pass}/{id}.{ext}. Starting over clears the
     * saved position and watched flag; otherwise an unfinished position past 5 s is resumed.
     */
    public final void playMovie(boolean fromStart) {
        try {
            String serverUrl = account.getString("serverUrl").replaceAll("/+$", "");
            // Uri.encode escapes reserved characters, so a credential such as a/b becomes a%2Fb
            // and cannot add a path segment.
            String username = Uri.encode(account.getString("username"));
            String password = Uri.encode(account.getString("password"));
            String streamUrl = serverUrl + "/movie/" + username + "/" + password + "/" + movieId + "." + extension;
            // The title prefers plotText, then the intent name, then the word Movie.
            String title = plotText != null && !plotText.isEmpty() ? plotText : movieName != null ? movieName : "Movie";
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("streamUrl", streamUrl);
            intent.putExtra("channelName", title);
            intent.putExtra("isMovie", true);
            intent.putExtra("movieName", title);
            // The content id and the progress keys below share the movie_ prefix plus the id, e.g.
            // movie_42 and pos_movie_42.
            intent.putExtra("contentId", "movie_" + movieId);
            intent.putExtra("playlistName", account.optString("name", ""));
            intent.putExtra("playlistId", account.optString("id", ""));
            if (tmdbId != null && !tmdbId.isEmpty()) intent.putExtra("tmdbId", tmdbId);
            if (imdbId != null && !imdbId.isEmpty()) intent.putExtra("imdbId", imdbId);
            // Starting over sends an explicit 0 and also clears the stored position and watched
            // flag, so a later Resume does not jump back.
            if (fromStart) {
                intent.putExtra("startPositionMs", 0L);
                getSharedPreferences("playback_progress", MODE_PRIVATE).edit()
                        .putLong("pos_movie_" + movieId, 0L)
                        .putBoolean("watched_movie_" + movieId, false)
                        .apply();
            } else {
                long savedPos = getSharedPreferences("playback_progress", MODE_PRIVATE).getLong("pos_movie_" + movieId, 0L);
                boolean watched = getSharedPreferences("playback_progress", MODE_PRIVATE).getBoolean("watched_movie_" + movieId, false);
                // Positions of 5000 ms or less, or a watched movie, add no start extra. A saved
                // 4000 ms starts without one, while an unwatched 90000 ms resumes there.
                if (savedPos > 5000 && !watched) intent.putExtra("startPositionMs", savedPos);
            }
            startActivity(intent);
        } catch (Exception e) {
            HudToast.showCategoryHud(this, "Unable to play movie.");
        }
    }

    public final void updateWatchlistButton() {
        if (favButton == null || movieId == null) return;
        boolean inList = AppPrefs.isInWatchlist(this, movieId);
        favButton.setText(!inList ? "\u2606  Add to Watchlist" : "\u2605  In Watchlist");
        // The colour is applied again after the text change, using the button's current focus.
        updateFavoriteColor(favButton.hasFocus());
    }

    /** Focused: primary text colour. Unfocused: the accent when in the watchlist. */
    public final void updateFavoriteColor(boolean hasFocus) {
        if (favButton == null || movieId == null) return;
        boolean inList = AppPrefs.isInWatchlist(this, movieId);
        // Focused, or not in the list, gives primary text; only unfocused and in the list gives
        // the accent.
        if (hasFocus || !inList) {
            favButton.setTextColor(getColor(R.color.ui_text_primary));
        } else {
            favButton.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
    }

    public final void updateReminderButton() {
        // An empty id is also skipped, since it would build the bare key vod_movie_.
        if (reminderButton == null || movieId == null || movieId.isEmpty()) return;
        // The reminder is looked up by the key vod_movie_ plus the id, e.g. vod_movie_42, in the
        // manager's scheduled set.
        boolean hasReminder = ReminderManager.getInstance(this).scheduledIds.contains(UiHelpers.concat("vod_movie_", movieId));
        reminderButton.setText(hasReminder ? "⏰  Reminder Set" : "⏰  Remind Me");
        if (hasReminder) {
            reminderButton.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        } else {
            reminderButton.setTextColor(getColor(R.color.ui_text_primary));
        }
    }

    /** Left/right links of the button row; the trailer button takes part only while visible. */
    public final void updateFocusLinks() {
        // The links are computed from visibility at call time, so they stay as they are until this
        // method runs again after the trailer button is shown or hidden.
        boolean hasTrailer = trailerButton != null && trailerButton.getVisibility() == View.VISIBLE;
        // Play's left link and Reminder's right link point at themselves, so horizontal focus
        // stops at the row ends instead of leaving the row.
        playButton.setNextFocusLeftId(R.id.movie_detail_play);
        playButton.setNextFocusRightId(hasTrailer ? R.id.movie_detail_trailer : R.id.movie_detail_fav);
        trailerButton.setNextFocusLeftId(R.id.movie_detail_play);
        trailerButton.setNextFocusRightId(R.id.movie_detail_fav);
        favButton.setNextFocusLeftId(hasTrailer ? R.id.movie_detail_trailer : R.id.movie_detail_play);
        favButton.setNextFocusRightId(R.id.movie_detail_reminder);
        reminderButton.setNextFocusLeftId(R.id.movie_detail_fav);
        reminderButton.setNextFocusRightId(R.id.movie_detail_reminder);
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 20 dp at density 1.5 gives 30 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** GET of a provider API URL; a non-2xx status throws. */
    public static String httpGet(String url) throws IOException {
        // Provider calls get a 12 s connect timeout and a 30 s read timeout.
        return httpGet(url, 12000, 30000, "provider HTTP ");
    }

    /** GET of a URL with these timeouts; a non-2xx status throws errorPrefix and the status. */
    public static String httpGet(String url, int connectTimeoutMs, int readTimeoutMs, String errorPrefix) throws IOException {
        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        c.setConnectTimeout(connectTimeoutMs);
        c.setReadTimeout(readTimeoutMs);
        // getResponseCode sends the request and blocks, so this must run off the main thread.
        int code = c.getResponseCode();
        // The error stream may be null for some failures, which leaves the response empty.
        InputStream in = (code >= 200 && code < 300) ? c.getInputStream() : c.getErrorStream();
        String response = "";
        if (in != null) {
            // Try-with-resources closes both streams even when reading throws.
            try (InputStream input = in; ByteArrayOutputStream o = new ByteArrayOutputStream()) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = input.read(buf)) >= 0) o.write(buf, 0, n);
                // The body is always decoded as UTF-8, whatever charset the server declares.
                response = o.toString(StandardCharsets.UTF_8.name());
            }
        }
        c.disconnect();
        // The body is read before this check, but the exception carries only the prefix and the
        // code, e.g. provider HTTP 404.
        if (code < 200 || code >= 300) throw new IOException(errorPrefix + code);
        return response;
    }
}
