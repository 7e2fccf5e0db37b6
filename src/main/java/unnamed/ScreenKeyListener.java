/*
 * Handles D-pad and enter keys for five screens, choosing the behaviour from the type byte and
 * casting target to the matching object: a MovieDetailActivity, a ShellNavigator, a
 * PlayerActivity, a SettingsActivity or, for any other type, a ListView. Returning true consumes
 * the key so Android's default focus movement does not run; most branches do this to stop focus at
 * an edge or to move it themselves. Key codes are KeyEvent constants: 19 to 22 are DPAD up, down,
 * left and right, 23 is DPAD_CENTER, 66 is ENTER and 160 is NUMPAD_ENTER. Action 0 is ACTION_DOWN
 * and 1 is ACTION_UP.
 */
package unnamed;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.Set;

public final class ScreenKeyListener implements View.OnKeyListener {
    public final byte type;
    /**
     * Its runtime type must match type; a mismatch throws ClassCastException on the first key.
     */
    public final Object target;

    public ScreenKeyListener(Object nav, byte legacyId) {
        this.type = legacyId;
        this.target = nav;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        TextView textView;
        boolean handledKeyCode = false;
        int m = 0;
        switch (this.type) {
            case 0:
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) this.target;
                int i = MovieDetailActivity.NO_VALUE;
                // Key-up events leave m at 0 and are not consumed.
                if (event.getAction() == 0) {
                    if (movieDetailActivity.reminderButton != null) {
                        textView = movieDetailActivity.reminderButton;
                    } else {
                        textView = movieDetailActivity.favButton;
                    }
                    // Left on the play button and right on the last button (the reminder button if
                    // present, else the favourite button) are consumed, so focus stays in the
                    // button row.
                    if ((view == movieDetailActivity.playButton && keyCode == 21) || (view == textView && keyCode == 22)) {
                        m = 1;
                    } else if (keyCode != 20) {
                        m = 0;
                    } else if (movieDetailActivity.similarLayout != null && movieDetailActivity.similarLayout.getChildCount() > 0) {
                        movieDetailActivity.similarLayout.getChildAt(0).requestFocus();
                        m = 1;
                    }
                }
                return m != 0;
            case 1:
                ShellNavigator shellNavigator = (ShellNavigator) this.target;
                // Right is consumed on both down and up, but the rail is shown only on the up
                // event, so one press opens it once.
                if (keyCode == 22) {
                    if (event.getAction() == 1) {
                        shellNavigator.showRail();
                    }
                    handledKeyCode = true;
                }
                return handledKeyCode;
            case 2:
                Set idSet = PlayerActivity.ID_SET;
                // Acts only in EPG mode on the first down event of a center or enter key; held
                // repeats and other keys pass through.
                if (!((PlayerActivity) this.target).epgMode || event.getAction() != 0 || event.getRepeatCount() != 0 || (keyCode != 23 && keyCode != 66 && keyCode != 160)) {
                    return false;
                }
                int m2 = ((PlayerActivity) this.target).channelGrid.getSelectedPosition();
                // With no selection and a non-empty adapter, the first channel is used.
                if (m2 < 0 && ((PlayerActivity) this.target).channelAdapter != null && ((PlayerActivity) this.target).channelAdapter.items.size() > 0) {
                    m2 = 0;
                }
                Object item = ((PlayerActivity) this.target).channelAdapter != null ? ((PlayerActivity) this.target).channelAdapter.getItem(m2) : null;
                if (item != null) {
                    ((PlayerActivity) this.target).returnChannelResult((ChannelEntry) item);
                }
                // The confirm key is consumed even when no channel item is found.
                return true;
            case 3:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                int i2 = SettingsActivity.DEFAULT_CATEGORY;
                if (event.getAction() == 0) {
                    View panel = null;
                    // Finds the first category panel that contains the focused view and records
                    // its index as the selected category.
                    if (view != null && settingsActivity.categoryPanels != null) {
                        for (View view2 : settingsActivity.categoryPanels) {
                            if (view2 != null && SettingsActivity.isWithin(view, view2)) {
                                panel = view2;
                                break;
                            }
                        }
                    }
                    int i3 = settingsActivity.selectedCategory;
                    if (panel != null && settingsActivity.categoryPanels != null) {
                        for (int i4 = 0; i4 < settingsActivity.categoryPanels.length; i4++) {
                            if (settingsActivity.categoryPanels[i4] == panel) {
                                settingsActivity.selectedCategory = i4;
                                i3 = i4;
                                break;
                            }
                        }
                    }
                    // Left returns focus to the category entry for that index when it exists; left
                    // and right are consumed either way, so focus cannot move sideways out of the
                    // panel.
                    if (keyCode == 21) {
                        if (settingsActivity.categoryViews != null && i3 >= 0 && i3 < settingsActivity.categoryViews.length && settingsActivity.categoryViews[i3] != null) {
                            settingsActivity.categoryViews[i3].requestFocus();
                        }
                        m = 1;
                    } else if (keyCode == 22) {
                        m = 1;
                    } else if (keyCode == 19 && (panel instanceof ViewGroup) && FocusFinder.getInstance().findNextFocus((ViewGroup) panel, view, 33) == null) {
                        settingsActivity.scrollIntoView(view);
                        m = 1;
                    } else if (keyCode == 20 && (panel instanceof ViewGroup) && FocusFinder.getInstance().findNextFocus((ViewGroup) panel, view, 130) == null) {
                        settingsActivity.scrollIntoView(view);
                        m = 1;
                    }
                }
                return m != 0;
            default:
                ListView listView = (ListView) this.target;
                if (event.getAction() == 0) {
                    // Left, right, and up on the first row or with no selection are consumed, so
                    // focus cannot leave the list sideways or over its top.
                    if (keyCode == 21 || keyCode == 22 || (keyCode == 19 && listView.getSelectedItemPosition() <= 0)) {
                        handledKeyCode = true;
                    }
                }
                return handledKeyCode;
        }
    }
}
