package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.SeriesDetailActivity;

/**
 * D-pad handling on the series detail screen. Kind 0 serves the episode plot text, which sits
 * above the action buttons: DOWN goes to the play button and the other directions are consumed.
 * Kind 1 is shared by the action buttons: LEFT on the play button and RIGHT on the last button
 * are consumed, so focus cannot leave the button row sideways, and DOWN goes to the selected
 * season tab.
 */
public final class DpadKeyListener implements View.OnKeyListener {
    public final byte kind;
    public final SeriesDetailActivity activity;

    public DpadKeyListener(SeriesDetailActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        SeriesDetailActivity a = this.activity;
        switch (this.kind) {
            case 0:
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (a.playButton != null) a.playButton.requestFocus();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            default: {
                // The last button is the reminder button when the screen has one, else the
                // favourite button.
                View last = a.reminderButton != null ? a.reminderButton : a.favoriteButton;
                if ((view == a.playButton && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (view == last && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    int season = a.selectedSeasonIndex;
                    if (season >= 0 && season < a.seasonTabViews.size()) {
                        ((View) a.seasonTabViews.get(season)).requestFocus();
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
