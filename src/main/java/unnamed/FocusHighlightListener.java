/*
 * Restyles a view as it gains or loses focus, choosing the screen by action: 0 for the movie
 * detail screen, 1 for the series detail screen, and any other value for the settings screen. On
 * the two detail screens, gaining focus enlarges the view, swaps in themed drawables and turns the
 * title white. Losing focus restores the normal scale, the idle drawables and the primary text
 * color. On the settings screen only backgroundView and the label are restyled, and the row is
 * scrolled into view when it gains focus. The activity must match the action, because each branch
 * casts it and a mismatch throws ClassCastException on the first focus change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

public final class FocusHighlightListener implements View.OnFocusChangeListener {

    public final byte action;

    public final Activity activity;

    public final View backgroundView;

    public final TextView titleText;

    public FocusHighlightListener(Activity activity, View view, TextView textView, byte b) {
        this.action = b;
        this.activity = activity;
        this.backgroundView = view;
        this.titleText = textView;
    }

    public final void onFocusChange(View view, boolean z) {
        switch (this.action) {
            case 0:
                Context context = (MovieDetailActivity) this.activity;
                int i = MovieDetailActivity.EXTRA_MOVIE;
                if (z) {
                    // Enlarges the view by 6% on focus, e.g. a 200 px wide view draws at 212 px.
                    // Scaling leaves the layout size unchanged.
                    view.setScaleX(1.06f);
                    view.setScaleY(1.06f);
                    view.setBackground(ThemeDrawables.createHeaderDrawable(context));
                    View background = this.backgroundView;
                    // On the detail screens backgroundView and titleText are optional, and each is
                    // styled only when it is present.
                    if (background != null) {
                        background.setBackground(ThemeDrawables.createTopRoundedDrawable(context));
                    }
                    TextView title = this.titleText;
                    if (title != null) {
                        // -1 is the opaque white color int 0xFFFFFFFF.
                        title.setTextColor(-1);
                        return;
                    }
                    return;
                }
                // Focus lost: each change made above is undone, so the view returns to its idle
                // look.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setBackgroundResource(R.drawable.ui_poster_idle);
                View idleBackground = this.backgroundView;
                if (idleBackground != null) {
                    idleBackground.setBackgroundResource(R.drawable.bg_poster_title_idle);
                }
                TextView idleTitle = this.titleText;
                if (idleTitle != null) {
                    idleTitle.setTextColor(context.getResources().getColor(R.color.ui_text_primary));
                    return;
                }
                return;
            case 1:
                // Styling is the same as in case 0, but here the activity must be a
                // SeriesDetailActivity.
                Context seriesContext = (SeriesDetailActivity) this.activity;
                int seriesExtra = SeriesDetailActivity.INITIAL_INDEX;
                if (z) {
                    view.setScaleX(1.06f);
                    view.setScaleY(1.06f);
                    view.setBackground(ThemeDrawables.createHeaderDrawable(seriesContext));
                    View seriesBackground = this.backgroundView;
                    if (seriesBackground != null) {
                        seriesBackground.setBackground(ThemeDrawables.createTopRoundedDrawable(seriesContext));
                    }
                    TextView seriesTitle = this.titleText;
                    if (seriesTitle != null) {
                        seriesTitle.setTextColor(-1);
                        return;
                    }
                    return;
                }
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setBackgroundResource(R.drawable.ui_poster_idle);
                View seriesIdleBackground = this.backgroundView;
                if (seriesIdleBackground != null) {
                    seriesIdleBackground.setBackgroundResource(R.drawable.bg_poster_title_idle);
                }
                TextView seriesIdleTitle = this.titleText;
                if (seriesIdleTitle != null) {
                    seriesIdleTitle.setTextColor(seriesContext.getResources().getColor(R.color.ui_text_primary));
                    return;
                }
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                int category = SettingsActivity.DEFAULT_CATEGORY;
                // This branch has no null checks, so backgroundView and titleText must both be set
                // for the settings action.
                this.backgroundView.setBackground(z ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                TextView label = this.titleText;
                // The label's current text is passed back in with the focus state, so styleBadge
                // receives the wording the label already shows.
                settingsActivity.styleBadge(label, label.getText().toString(), z, false);
                if (z) {
                    // Scrolling happens only on gain, which keeps the focused row visible without
                    // moving the list when focus leaves.
                    settingsActivity.scrollIntoView(view);
                }
                return;
        }
    }
}
