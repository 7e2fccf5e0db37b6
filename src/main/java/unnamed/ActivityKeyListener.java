/*
 * Routes D-pad key presses for four screens, picking the screen by kind: 0 is the browser's
 * channel context panel, 1 the movie detail buttons, 2 the series season tabs, and any other value
 * the settings categories. Each branch casts the stored activity to that screen's type and reads
 * index as its position within the screen. Only key-down events are handled; the rest return
 * false. A branch returns true both for keys it acts on and for keys it swallows to keep focus
 * inside a row or list, and false for everything else.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;

/**
 * Key listener shared by several activities; {@code kind} selects which
 * activity's D-pad handling applies.
 */
public final class ActivityKeyListener implements android.view.View.OnKeyListener {
    /**
     * Must match the activity's type: a kind of 1 paired with a BrowserActivity, for example,
     * makes the cast in onKey throw ClassCastException.
     */
    public final byte kind;
    public final Activity activity;
    /**
     * Read per kind as the panel index, button index, season tab index or settings category index.
     */
    public final int index;

    public ActivityKeyListener(Activity activity, int index, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                BrowserActivity self = (BrowserActivity) activity;
                final int panelIndex = index;
                // Key-up and repeat-style actions other than ACTION_DOWN go unconsumed, so each
                // press is handled once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up and Down step focus by -1 or +1 through the panel's buttons.
                    self.moveFocusAlongButtons(panelIndex, -1);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    self.moveFocusAlongButtons(panelIndex, 1);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    // Left and Menu both close the context panel.
                    self.hideChannelContextPanel();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right is consumed with no action, so focus cannot leave the panel sideways.
                    return true;
                }
                return false;
            }
            case 1: {
                MovieDetailActivity self = (MovieDetailActivity) activity;
                final int buttonIndex = index;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up always goes to the play button, whichever button had focus.
                    self.playButton.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is always swallowed, and Left only on the first button (index 0); Left
                    // elsewhere returns false and gets the default focus search.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && buttonIndex == 0) {
                    return true;
                }
                return false;
            }
            case 2: {
                SeriesDetailActivity self = (SeriesDetailActivity) activity;
                final int i = index;
                final android.os.Handler handler = self.mainHandler;
                final ArrayList seasonTabs = self.seasonTabViews;
                final ArrayList eps = self.episodeViews;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Maps the tab index to a button above it: 0 gives play, 1 gives trailer if
                    // visible else favorite, 2 gives favorite, and 3 or more gives reminder if
                    // visible else favorite. For example, tab 1 with a hidden trailer focuses
                    // favorite.
                    android.view.View fb = self.playButton;
                    if (i == 0) {
                        fb = self.playButton;
                    } else if (i == 1) {
                        fb = (self.trailerButton != null && self.trailerButton.getVisibility() == android.view.View.VISIBLE)
                                ? self.trailerButton : self.favoriteButton;
                    } else if (i == 2) {
                        fb = self.favoriteButton;
                    } else {
                        fb = (self.reminderButton != null && self.reminderButton.getVisibility() == android.view.View.VISIBLE)
                                ? self.reminderButton : self.favoriteButton;
                    }
                    // Falls back to the play button if the chosen button is null, then scrolls the
                    // detail view to the top.
                    if (fb != null) fb.requestFocus();
                    else if (self.playButton != null) self.playButton.requestFocus();
                    if (self.detailScroll != null) self.detailScroll.smoothScrollTo(0, 0);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // A pending delayed task is removed from the handler, and selectSeason runs at
                    // once for this tab before focus moves down.
                    if (self.pendingTask != null) {
                        handler.removeCallbacks(self.pendingTask);
                        self.pendingTask = null;
                        self.selectSeason(i, -1, false);
                    }
                    if (!eps.isEmpty()) {
                        // Clamps the remembered episode index into the list: 7 with 5 episodes
                        // gives 4, and -1 gives 0.
                        int focusIndex = Math.max(0, Math.min(self.selectedEpisodeIndex, eps.size() - 1));
                        ((android.view.View) eps.get(focusIndex)).requestFocus();
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter or center cancels any pending task, selects this season with the flag
                    // true, then redraws the tabs.
                    if (self.pendingTask != null) {
                        handler.removeCallbacks(self.pendingTask);
                        self.pendingTask = null;
                    }
                    self.selectSeason(i, -1, true);
                    self.refreshSeasonTabs();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Moves to the next tab only if one exists; at the last tab the key is still
                    // consumed, so focus stays put.
                    if (i < seasonTabs.size() - 1) {
                        ((android.view.View) seasonTabs.get(i + 1)).requestFocus();
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Mirrors Right: the first tab consumes Left without moving.
                    if (i > 0) {
                        ((android.view.View) seasonTabs.get(i - 1)).requestFocus();
                    }
                    return true;
                }
                return false;
            }
            default: {
                SettingsActivity self = (SettingsActivity) activity;
                final int categoryIndex = index;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right opens the focused category, passing true.
                    self.showCategory(categoryIndex, true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left is always swallowed, Up only on the first category and Down only on the
                    // last (categoryViews.length - 1), keeping focus inside the list.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && categoryIndex == 0) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && categoryIndex == self.categoryViews.length - 1) {
                    return true;
                }
                return false;
            }
        }
    }
}
