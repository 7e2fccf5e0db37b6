/*
 * Shows a short banner at the top of the current activity's content. It falls back to a plain
 * Toast when no live activity or container is found. showCategoryHud picks a tag, icon and tint
 * from keywords in the message, and showWatchlistHud builds a fixed watchlist message; both end in
 * showHud. showHud does its view work on the main thread and reposts calls made from other threads
 * through the shared mainHandler. One banner view per container is reused. Each new call cancels
 * the old animation and the pending hide runnable kept in the view's tag, then schedules a fresh
 * hide 2.5 seconds later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavex.app.R;

public abstract class HudToast {
    /**
     * Bound to the main looper. It is used both to move work onto the main thread and to schedule
     * hides, so removeCallbacks can find an earlier hide runnable.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showCategoryHud(Context context, String str) {
        int i;
        String str2;
        int i2;
        // An empty message shows nothing.
        if (str.length() == 0) {
            return;
        }
        // Matching ignores case, and the first keyword found wins, so "Removed from watchlist:
        // Favorite show" gets the WATCHLIST tag, not FAVORITES.
        String lowerCase = str.toString().toLowerCase();
        if (lowerCase.contains("watchlist")) {
            // "removed" or "delete" selects the outline icon and secondary text colour; otherwise
            // the filled icon and amber are used.
            boolean z = lowerCase.contains("removed") || lowerCase.contains("delete");
            int i3 = z ? R.drawable.ic_vod_fav_outline : R.drawable.ic_vod_fav_filled;
            i = z ? R.color.ui_text_secondary : R.color.ui_accent_amber;
            str2 = "[ WATCHLIST ]";
            i2 = i3;
        } else if (lowerCase.contains("favorite")) {
            boolean z2 = lowerCase.contains("removed") || lowerCase.contains("delete");
            int i4 = z2 ? R.drawable.ic_vod_fav_outline : R.drawable.ic_vod_fav_filled;
            i = z2 ? R.color.ui_text_secondary : R.color.ui_accent_amber;
            str2 = "[ FAVORITES ]";
            i2 = i4;
        } else if (lowerCase.contains("recording")) {
            i2 = R.drawable.ic_nav_recordings;
            str2 = "[ RECORDING ]";
            i = R.color.ui_accent_amber;
        } else if (lowerCase.contains("watched")) {
            i2 = R.drawable.ic_check;
            str2 = "[ WATCHED ]";
            i = R.color.ui_accent_amber;
        } else if (lowerCase.contains("aspect ratio") || lowerCase.contains("aspect")) {
            i2 = R.drawable.ic_nav_tv;
            str2 = "[ DISPLAY ]";
            i = R.color.ui_accent_amber;
        } else if (lowerCase.contains("sleep timer")) {
            i2 = R.drawable.ic_catchup_clock;
            str2 = "[ SLEEP TIMER ]";
            i = R.color.ui_accent_amber;
        } else if (lowerCase.contains("subtitle")) {
            i2 = R.drawable.ic_subtitles;
            str2 = "[ SUBTITLES ]";
            i = R.color.ui_accent_amber;
        } else if (lowerCase.contains("failed") || lowerCase.contains("error") || lowerCase.contains("unable") || lowerCase.contains("cannot")) {
            i2 = R.drawable.ic_info_circle;
            str2 = "[ NOTICE ]";
            i = R.color.ui_accent_red;
        } else {
            // No keyword matched: no tag and no icon, so showHud hides both views.
            i = 0;
            str2 = null;
            i2 = 0;
        }
        showHud(context, str2, i2, i, str);
    }

    public static void showWatchlistHud(Context context, String str, boolean added) {
        String message = added ? "Added to Watchlist" : "Removed from Watchlist";
        // A non-empty title is appended after a colon, e.g. "Added to Watchlist: Movie"; a null or
        // empty title leaves the bare message.
        String str2 = str != null && !str.isEmpty() ? UiHelpers.concat3(message, ": ", str) : message;
        showHud(context, "[ WATCHLIST ]", added ? R.drawable.ic_vod_fav_filled : R.drawable.ic_vod_fav_outline, added ? R.color.ui_accent_amber : R.color.ui_text_secondary, str2);
    }

    public static void showHud(Context context, String str, int i, int i2, String str2) {
        Context context2 = context;
        // A null context or an empty message does nothing.
        if (context != null && str2.length() != 0) {
            // Off the main thread, this posts a BackgroundLoadRunnable built from the same
            // arguments to the main handler and returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new BackgroundLoadRunnable(context, str, i, i2, str2));
                return;
            }
            // Unwrap the context until an Activity is found
            Context context3 = context;
            Activity activity = null;
            // A non-wrapper context ends the search with no activity found.
            while (true) {
                if (!(context3 instanceof ContextWrapper)) {
                    break;
                } else if (context3 instanceof Activity) {
                    activity = (Activity) context3;
                    break;
                } else {
                    context3 = ((ContextWrapper) context3).getBaseContext();
                }
            }
            // A finishing or destroyed activity cannot host the banner, so the Toast uses the
            // original context.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Toast.makeText(context2, str2, 0).show();
                return;
            }
            // If this lookup finds no container, the window's decor view is used when it is a
            // ViewGroup.
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(16908290);
            if (viewGroup == null && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                if (decorView instanceof ViewGroup) {
                    viewGroup = (ViewGroup) decorView;
                }
            }
            if (viewGroup == null) {
                Toast.makeText(context2, str2, 0).show();
                return;
            }
            float f = activity.getResources().getDisplayMetrics().density;
            // 18dp in pixels is the slide distance, used for the slide-in here and passed to the
            // hide action; at density 2.0 it is 36 px.
            int i3 = (int) (18.0f * f);
            View findViewById2 = viewGroup.findViewById(R.id.hud_toast_root);
            // Reusing the banner resets it to fully visible and removes its pending hide, so a
            // quick second call does not fade out early.
            if (findViewById2 != null) {
                findViewById2.animate().cancel();
                Runnable runnable2 = (Runnable) findViewById2.getTag();
                if (runnable2 != null) {
                    mainHandler.removeCallbacks(runnable2);
                }
                findViewById2.setAlpha(1.0f);
                findViewById2.setTranslationY(0.0f);
            } else {
                findViewById2 = LayoutInflater.from(activity).inflate(R.layout.view_hud_toast, viewGroup, false);
                // The banner wraps its content and sits 32dp from the top. A new banner starts
                // transparent and raised by the slide distance, then fades and slides in over 220
                // ms.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = 49;
                layoutParams.topMargin = (int) (f * 32.0f);
                viewGroup.addView(findViewById2, layoutParams);
                findViewById2.setAlpha(0.0f);
                findViewById2.setTranslationY(-i3);
                findViewById2.animate().alpha(1.0f).translationY(0.0f).setDuration(220).setInterpolator(new DecelerateInterpolator()).start();
            }
            ImageView imageView = (ImageView) findViewById2.findViewById(R.id.hud_toast_icon);
            if (imageView != null) {
                if (i != 0) {
                    imageView.setImageResource(i);
                    // Amber or no colour uses the theme focus colour from ThemeDrawables; any
                    // other colour is resolved from resources.
                    imageView.setImageTintList(ColorStateList.valueOf((i2 == R.color.ui_accent_amber || i2 == 0) ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)] : ContextColors.getColor(activity, i2)));
                    imageView.setVisibility(0);
                } else {
                    imageView.setVisibility(8);
                }
            }
            TextView textView = (TextView) findViewById2.findViewById(R.id.hud_toast_tag);
            if (textView != null) {
                if (str != null && !str.isEmpty()) {
                    textView.setText(str);
                    // A tag containing ERROR or NOTICE is shown in red, so showCategoryHud's "[
                    // NOTICE ]" tag appears red.
                    if (str.contains("ERROR") || str.contains("NOTICE")) {
                        textView.setTextColor(ContextColors.getColor(activity, R.color.ui_accent_red));
                    } else {
                        textView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                    }
                    textView.setVisibility(0);
                } else {
                    textView.setVisibility(8);
                }
            }
            TextView textView2 = (TextView) findViewById2.findViewById(R.id.hud_toast_text);
            if (textView2 != null) {
                textView2.setText(str2);
            }
            // The hide runnable is kept as the view's tag so the next call can cancel it before it
            // fires at 2500 ms.
            PostedAction postedAction = new PostedAction(findViewById2, i3, (byte) 9);
            findViewById2.setTag(postedAction);
            mainHandler.postDelayed(postedAction, 2500L);
        }
    }
}
