package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.SeriesActivity;

/**
 * D-pad handling of the series screen. Kind 0 serves the category list, 1 the series grid, and 2
 * to 5 the header buttons (search, sort, favourite, info). The long presses on the category list
 * run SeriesTask 5 (RIGHT: next playlist), 6 (LEFT: next category) and 7 (OK: category menu).
 */
public final class KeyListener implements View.OnKeyListener {
    public final byte kind;
    public final SeriesActivity activity;
    /**
     * Set by a LEFT down that this view saw; the category pane opens only on the matching up.
     */
    public boolean leftArmed;

    public KeyListener(SeriesActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        SeriesActivity a = this.activity;
        switch (this.kind) {
            case 0:
                return onCategoryKey(a, keyCode, event);
            case 1: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP && this.leftArmed) {
                    this.leftArmed = false;
                    a.showCategoryPane();
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A column count of 0 or less is clamped to 1, so the modulo never divides by
                    // zero.
                    int columns = Math.max(1, a.seriesGrid.getNumColumns());
                    int position = a.seriesGrid.getSelectedItemPosition();
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // LEFT in the first column arms the pane for the matching up.
                        if (position <= 0 || position % columns == 0) {
                            this.leftArmed = true;
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < columns && a.sortButton != null) {
                        a.sortButton.requestFocus();
                        return true;
                    }
                }
                return false;
            }
            default:
                return onButtonKey(a, keyCode, event);
        }
    }

    /**
     * Header buttons: LEFT and RIGHT move along search, sort, favourite, info; DOWN goes to the
     * grid. LEFT on the search button opens the category pane on the up.
     */
    public final boolean onButtonKey(SeriesActivity a, int keyCode, KeyEvent event) {
        if (this.kind == 2 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.leftArmed = true;
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && this.leftArmed) {
                this.leftArmed = false;
                a.showCategoryPane();
                return true;
            }
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        View[] buttons = {a.searchButton, a.sortButton, a.favoriteButton, a.infoButton};
        int index = this.kind - 2;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            a.seriesGrid.requestFocus();
            return true;
        }
        // LEFT and RIGHT are consumed even when there is no neighbour, so focus does not leave
        // the button row.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
            for (int i = index + step; i >= 0 && i < buttons.length; i += step) {
                if (buttons[i] != null) {
                    buttons[i].requestFocus();
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Category list: RIGHT, LEFT and OK tell a short press from a long one. A short RIGHT shows
     * the grid, a short LEFT opens the drawer, a short OK on a playlist row expands or collapses
     * it. MENU opens the category menu; UP and DOWN move the checked row.
     */
    public final boolean onCategoryKey(SeriesActivity a, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // While the drawer is open, RIGHT only returns to the rail.
            if (a.contentPane.isDrawerVisible()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    a.contentPane.showRail();
                    a.rightHoldHandled = true;
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    a.rightHoldHandled = false;
                    a.rightHoldTask = new SeriesTask(a, (byte) 5);
                    a.mainHandler.postDelayed(a.rightHoldTask, 280L);
                } else if (!a.rightHoldHandled) {
                    // The long press acts once per hold.
                    a.mainHandler.removeCallbacks(a.rightHoldTask);
                    new SeriesTask(a, (byte) 5).run();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                a.mainHandler.removeCallbacks(a.rightHoldTask);
                if (a.rightHoldHandled) {
                    a.rightHoldHandled = false;
                    return true;
                }
                int position = currentCategoryPosition(a);
                // A short RIGHT on a playlist row does nothing.
                if (position >= 0 && position < a.categories.size() && a.categories.get(position).isPlaylist) {
                    return true;
                }
                // The queued selection runs now, so the grid shows its result before taking
                // focus.
                if (a.pendingSelection != null) {
                    a.selectionHandler.removeCallbacks(a.pendingSelection);
                    a.pendingSelection.run();
                    a.pendingSelection = null;
                }
                // An empty series list keeps the category pane visible.
                if (!a.seriesItems.isEmpty()) {
                    a.categoryPane.setVisibility(View.GONE);
                    a.contentPane.hideAll();
                    a.seriesGrid.requestFocus();
                    a.seriesGrid.requestLayout();
                }
                return true;
            }
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    a.leftHoldHandled = false;
                    a.leftHoldTask = new SeriesTask(a, (byte) 6);
                    a.mainHandler.postDelayed(a.leftHoldTask, 280L);
                } else if (!a.leftHoldHandled) {
                    a.mainHandler.removeCallbacks(a.leftHoldTask);
                    new SeriesTask(a, (byte) 6).run();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                a.mainHandler.removeCallbacks(a.leftHoldTask);
                if (a.leftHoldHandled) {
                    a.leftHoldHandled = false;
                    return true;
                }
                a.contentPane.showDrawer();
                return true;
            }
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                int position = currentCategoryPosition(a);
                if (position >= 0 && position < a.categories.size()) {
                    a.showCategoryMenu(a.categories.get(position));
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                a.moveCategorySelection(-1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                a.moveCategorySelection(1);
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A held key opens the category menu after 350 ms or on the first repeat.
                if (event.getRepeatCount() == 0) {
                    a.okHoldHandled = false;
                    a.okHoldTask = new SeriesTask(a, (byte) 7);
                    a.mainHandler.postDelayed(a.okHoldTask, 350L);
                } else if (!a.okHoldHandled) {
                    a.mainHandler.removeCallbacks(a.okHoldTask);
                    new SeriesTask(a, (byte) 7).run();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                a.mainHandler.removeCallbacks(a.okHoldTask);
                // After a long press, the up is swallowed so no click follows.
                if (a.okHoldHandled) {
                    a.okHoldHandled = false;
                    return true;
                }
                int position = currentCategoryPosition(a);
                // A short press on a playlist row expands or collapses it. Other rows return
                // false so the list's own click handling runs.
                if (position >= 0 && position < a.categories.size()) {
                    PlaylistRef row = a.categories.get(position);
                    if (row.isPlaylist) {
                        a.toggleSection(row.playlistName);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The selected row, else the checked row, else row 0 when the list has rows.
     */
    public static int currentCategoryPosition(SeriesActivity a) {
        int position = a.categoryList.getSelectedItemPosition();
        if (position < 0) position = a.categoryList.getCheckedItemPosition();
        if (position < 0 && !a.categories.isEmpty()) position = 0;
        return position;
    }
}
