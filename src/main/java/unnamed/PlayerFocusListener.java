package unnamed;

import android.view.View;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.Set;

/**
 * Focus listener for {@link PlayerActivity}'s views.
 *
 * <p>The {@code type} field selects which focus callback to handle.</p>
 *
 * <ul>
 *   <li>{@code 0} — updates a button's text colour.</li>
 *   <li>{@code 1} — schedules an OSD hide on focus gain.</li>
 *   <li>{@code 2} — updates the focused state and schedules an OSD hide on focus gain.</li>
 * </ul>
 */
public final class PlayerFocusListener implements View.OnFocusChangeListener {

    public final byte type;
    public final PlayerActivity activity;

    /**
     * @param activity the player activity that owns this listener
     * @param type     focus-view tag (see class documentation)
     */
    public PlayerFocusListener(PlayerActivity activity, byte type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0: {
                Set set = PlayerActivity.activeTokens;
                // -1 is opaque white (0xFFFFFFFF) for the focused state; when focus is lost the
                // text returns to the theme's secondary colour.
                this.activity.actionButton2.setTextColor(hasFocus ? -1 : this.activity.getColor(R.color.ui_text_secondary));
                return;
            }
            case 1: {
                Set set = PlayerActivity.activeTokens;
                // Losing focus schedules nothing.
                if (hasFocus) {
                    this.activity.scheduleOsdHide();
                    return;
                }
                return;
            }
            // Any type other than 0 or 1 takes this path. The focused state is updated on both
            // gain and loss, and a hide is scheduled only on gain.
            default: {
                Set set = PlayerActivity.activeTokens;
                this.activity.setFocusedState(hasFocus);
                if (hasFocus) {
                    this.activity.scheduleOsdHide();
                }
            }
        }
    }
}
