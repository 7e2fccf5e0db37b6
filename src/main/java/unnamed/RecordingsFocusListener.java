/*
 * Responds to focus changes on the recordings screen in one of three ways chosen by kind. Kind 0
 * redraws the list through the adapter, and kind 1 swaps the view's background between two theme
 * drawables. Any other kind refreshes the tabs.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelvavex.app.RecordingsActivity;

public final class RecordingsFocusListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final RecordingsActivity activity;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        byte kind = this.kind;
        RecordingsActivity activityLink = activity;
        switch (kind) {
            case 0:
                int i = RecordingsActivity.FILTER_ALL;
                activityLink.adapter.notifyDataSetChanged();
                break;
            case 1:
                int i2 = RecordingsActivity.FILTER_ALL;
                // A focused view gets the overlay drawable and an unfocused one the tooltip
                // drawable, built new on each change.
                Drawable bgDrawable = z ? ThemeDrawables.createOverlayDrawable(activityLink) : ThemeDrawables.createTooltipDrawable(activityLink);
                view.setBackground(bgDrawable);
                break;
            default:
                int i3 = RecordingsActivity.FILTER_ALL;
                activityLink.updateTabs();
                break;
        }
    }

    public RecordingsFocusListener(RecordingsActivity recordingsActivity, byte b) {
        this.kind = b;
        this.activity = recordingsActivity;
    }
}
