/*
 * Restyles settings rows as they gain or lose focus, with focusType choosing the variant. Types 0
 * to 2 highlight the row and scroll it into view, and types 1 and 2 also restyle a badge. All
 * other types highlight the row and slightly enlarge it instead of scrolling.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.SettingsActivity;

public final class SettingsFocusListener implements View.OnFocusChangeListener {
    public final byte focusType;
    public final SettingsActivity activity;

    public SettingsFocusListener(SettingsActivity settingsActivity, byte b) {
        this.focusType = b;
        this.activity = settingsActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = SettingsActivity.DEFAULT_CATEGORY;
        byte b = this.focusType;
        SettingsActivity settingsActivity = this.activity;
        switch (b) {
            case 0:
                // The highlight needs both view focus and window focus, so a row keeps the plain
                // background while another window, such as a dialog, holds focus.
                view.setBackground((z && settingsActivity.hasWindowFocus()) ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                if (z) {
                    // Scrolling happens only on gaining focus, so a row that loses focus does not
                    // move the page.
                    settingsActivity.scrollIntoView(view);
                    return;
                }
                return;
            case 1:
                view.setBackground((z && settingsActivity.hasWindowFocus()) ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                TextView textView = settingsActivity.playlistUpdateAllBadge;
                if (textView != null) {
                    // The badge keeps its current text and is restyled only for the new focus
                    // state.
                    settingsActivity.styleBadge(textView, textView.getText().toString(), z, false);
                }
                if (z) {
                    settingsActivity.scrollIntoView(view);
                    return;
                }
                return;
            case 2:
                view.setBackground((z && settingsActivity.hasWindowFocus()) ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                TextView textView2 = settingsActivity.playlistBadge;
                if (textView2 != null) {
                    // This badge always gets the label REORDER.
                    settingsActivity.styleBadge(textView2, "REORDER", z, false);
                }
                if (z) {
                    settingsActivity.scrollIntoView(view);
                    return;
                }
                return;
            case 3:
                // These types ignore window focus; gaining focus grows the row to 102 percent over
                // 120 ms, and losing it returns the row to normal size.
                view.setBackground(z ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                if (z) {
                    view.animate().scaleX(1.02f).scaleY(1.02f).setDuration(120).start();
                    return;
                } else {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
                    return;
                }
            default:
                // Behaves exactly like type 3.
                view.setBackground(z ? ThemeDrawables.createOverlayDrawable(settingsActivity) : ThemeDrawables.createTooltipDrawable(settingsActivity));
                if (z) {
                    view.animate().scaleX(1.02f).scaleY(1.02f).setDuration(120).start();
                    return;
                } else {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
                    return;
                }
        }
    }
}
