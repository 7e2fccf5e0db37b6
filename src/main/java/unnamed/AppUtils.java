/*
 * Static helpers for screen-side work that needs no instance of its own. They format byte counts
 * and timestamps for display, report the device ABI, and build the update dialog from a
 * PlayerHolder. They tint and style navigation and focusable views, and start the movie or series
 * detail screen after switching the active playlist. The only shared state is MAIN_HANDLER. Every
 * other method works purely from its arguments and the theme or preference helpers it calls.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App helpers that reach the screens (dialogs, rail styling, opening titles, playlists); the
 * settings values and getters are inherited from AppPrefs.
 */
public abstract class AppUtils extends AppPrefs {
    /**
     * Created once when the class loads and bound to the main looper, so anything posted through
     * it runs on the UI thread whichever thread posts it.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Divides by 1048576 (1024 × 1024), so 3145728 bytes gives "3.0 MB" and 1572864 gives "1.5
     * MB". Locale.US keeps the decimal separator a dot in every device language.
     */
    public static String formatMegabytes(long j) {
        return String.format(Locale.US, "%.1f MB", j / 1048576.0d);
    }

    /**
     * Prefers the first entry of SUPPORTED_ABIS, which is the device's most preferred ABI. It
     * falls back to the older CPU_ABI field, and uses "armeabi-v7a" only when both are absent.
     */
    public static String getCpuAbi() {
        String[] strArr = Build.SUPPORTED_ABIS;
        if (strArr != null && strArr.length > 0) {
            return strArr[0];
        }
        String str = Build.CPU_ABI;
        return str != null ? str : "armeabi-v7a";
    }

    /**
     * When mandatory is set, the dialog cannot be cancelled with back or an outside tap and the
     * "later" button is hidden, so the update button is the only way out. Nothing is shown once
     * the activity is finishing or destroyed, because a dialog attached to a dying window can
     * throw.
     */
    public static void showUpdateDialog(Activity activity, PlayerHolder playerHolderVar) {
        boolean z = playerHolderVar.mandatory;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme).create();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_update_available, null);
        dialog.setView(inflate);
        dialog.setCancelable(!z);
        TextView textView = (TextView) inflate.findViewById(R.id.update_version_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.update_changelog);
        Button button = (Button) inflate.findViewById(R.id.btn_update_later);
        Button button2 = (Button) inflate.findViewById(R.id.btn_update_now);
        textView.setText("TV+ v" + playerHolderVar.versionName + " (Build " + playerHolderVar.version + ")");
        textView2.setText((String) playerHolderVar.changelog);
        if (z) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new ButtonDismissListener(dialog, (byte) 3));
        }
        if (button2 != null) {
            // The update button takes the theme's current focus colour from the palette. Its click
            // listener receives the dialog, the activity and the holder.
            button2.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
            button2.setOnClickListener(new DialogClickListener2(dialog, activity, playerHolderVar));
        }
        DialogUtils.showWithFocus(dialog, button2);
    }

    /**
     * Decodes the stream as UTF-8 and appends '\n' after every line read, so "a\r\nb" comes back
     * as "a\nb\n" and a last line without a terminator still gains one. Try-with-resources closes
     * the reader, and with it the stream, even when readLine throws; the IOException then reaches
     * the caller.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            while (true) {
                String iterator = bufferedReader.readLine();
                if (iterator == null) {
                    break;
                }
                sb.append(iterator);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    // ---- Helpers reached through the settings names ----

    public static String getSubtitleLanguageLabel(Context context) {
        // Matches the stored code against SubtitleUtils.LANGUAGES ignoring case and returns that
        // language's name upper-cased. An unknown code is returned upper-cased itself, so "xx"
        // gives "XX".
        String code = getSubtitleLanguage(context);
        for (Object item : SubtitleUtils.LANGUAGES) {
            LanguageOption option = (LanguageOption) item;
            if (option.code.equalsIgnoreCase(code)) {
                return option.name.toUpperCase(Locale.US);
            }
        }
        return code.toUpperCase(Locale.US);
    }

    /**
     * The live screen's player engine is not idle: its preview player is opening, buffering or
     * playing a stream (neither idle nor ended). Any other screen, or no preview, counts as idle.
     */
    public static boolean isEngineBusy(Context context) {
        ExoPlayer player = context instanceof BrowserActivity ? ((BrowserActivity) context).previewExoPlayer : null;
        if (player == null) {
            return false;
        }
        // READY and BUFFERING both count as busy; only IDLE and ENDED count as idle.
        int state = player.getPlaybackState();
        return state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    /** Marks a rail or drawer item as the current section and tints it with the focus colour. */
    public static void setNavSelected(View view, boolean selected) {
        // The selected state drives any state-list drawables on the view. The colour is the focus
        // colour when selected and text_muted otherwise. A TextView gets both its text and
        // compound-drawable tint, an ImageView its image tint, and any other view only the
        // selected state.
        view.setSelected(selected);
        Context context = view.getContext();
        int color = selected ? ThemeDrawables.getFocusColor(context) : context.getColor(R.color.text_muted);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
            ((TextView) view).setCompoundDrawableTintList(ColorStateList.valueOf(color));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        }
    }

    /** Gives every focusable item inside the rail the focus-coloured tile background. */
    public static void styleFocusRing(View root) {
        if (root == null) {
            return;
        }
        // A focusable view gets the tile background unless it is a non-clickable group with
        // children. Leaf views, empty groups and clickable groups get it, while a focusable but
        // non-clickable container that holds children keeps its own background.
        if (root.isFocusable() && !(root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 && !root.isClickable())) {
            root.setBackground(ThemeDrawables.createTileDrawable(root.getContext()));
        }
        // Recursion continues into every child whether or not the parent was styled, so the whole
        // subtree is visited depth-first.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleFocusRing(group.getChildAt(i));
            }
        }
    }

    /** Opens the movie details of the chosen source, with its playlist made active. */
    public static void openMediaEntry(Activity activity, MediaEntry2 entry) {
        // Only a non-empty playlist id switches the active playlist. An entry without one opens
        // under whichever playlist is already active, yet its null or empty id is still sent as
        // the "playlistId" extra.
        if (entry.playlistId != null && !entry.playlistId.isEmpty()) {
            DialogUtils.setActivePlaylist(activity, entry.playlistId);
        }
        // The detail activity is addressed by class name string, so no compile-time check ties
        // this name to the class; a mismatch fails only at startActivity.
        Intent intent = new Intent().setClassName(activity, "com.pelvavex.app.MovieDetailActivity");
        intent.putExtra("movieId", entry.id);
        intent.putExtra("movieName", entry.name);
        intent.putExtra("posterUrl", entry.posterUrl);
        intent.putExtra("extension", entry.extension);
        intent.putExtra("playlistId", entry.playlistId);
        activity.startActivity(intent);
    }

    /** Opens the series details of the chosen source, with its playlist made active. */
    public static void openPlaylistItem(Activity activity, PlaylistItem item) {
        // The item's key serves as the playlist id, both for activation and for the "playlistId"
        // extra.
        if (item.key != null && !item.key.isEmpty()) {
            DialogUtils.setActivePlaylist(activity, item.key);
        }
        Intent intent = new Intent().setClassName(activity, "com.pelvavex.app.SeriesDetailActivity");
        intent.putExtra("seriesId", item.id);
        intent.putExtra("seriesName", item.name);
        intent.putExtra("seriesCover", item.icon);
        intent.putExtra("seriesGenre", item.genre);
        intent.putExtra("playlistId", item.key);
        activity.startActivity(intent);
    }

    // ---- Playlists of the settings screen ----

    /** "Last updated" text: a date and time, "Never" when nothing was recorded. */
    public static String formatTimestamp(long epochMs) {
        // Zero or a negative value means no update was recorded.
        if (epochMs <= 0L) {
            return "Never";
        }
        // Uses the device's default locale and time zone with a month abbreviation, day, year and
        // 24-hour time. A new SimpleDateFormat is built on every call, since that class is not
        // thread-safe.
        return new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date(epochMs));
    }
}
