package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.MovieActivity;

import java.util.ArrayList;

public final class MovieKeyHandler implements View.OnKeyListener {
    public final byte _tvplusAction;
    public final MovieActivity _tvplusState;

    public MovieKeyHandler(MovieActivity activity, byte action) {
        _tvplusAction = action;
        _tvplusState = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key codes are Android constants: 19/20/21/22 are D-pad up/down/left/right, 23/66/160 are
        // centre/enter/numpad enter, 82 is menu. Action 0 is down and 1 is up.
        switch (_tvplusAction) {
             case 0:
                // Left needs both halves. The down arms resumed, and the pane opens only on an up
                // that follows a down this view saw.
                if (keyCode == 21 && event.getAction() == 0) {
                    _tvplusState.resumed = true;
                    return true;
                } else if (keyCode == 21 && event.getAction() == 1 && _tvplusState.resumed) {
                    _tvplusState.resumed = false;
                    _tvplusState.showCategoryPane();
                    return true;
                } else if (event.getAction() == 0) {
                    // Down and right are consumed even when the target button is null, so focus
                    // does not leave for another view.
                    if (keyCode == 20) {
                        _tvplusState.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == 22) {
                        if (_tvplusState.sortButton != null) {
                            _tvplusState.sortButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             // Cases 1 to 3 only route focus between the header buttons and the grid.
             case 1:
                if (event.getAction() == 0) {
                    if (keyCode == 20) {
                        _tvplusState.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == 21) {
                        if (_tvplusState.searchButton != null) {
                            _tvplusState.searchButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else if (keyCode == 22) {
                        if (_tvplusState.favButton != null) {
                            _tvplusState.favButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             case 2:
                if (event.getAction() == 0) {
                    if (keyCode == 20) {
                        _tvplusState.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == 21) {
                        if (_tvplusState.sortButton != null) {
                            _tvplusState.sortButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else if (keyCode == 22) {
                        if (_tvplusState.infoButton != null) {
                            _tvplusState.infoButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             case 3:
                if (event.getAction() == 0) {
                    if (keyCode == 20) {
                        _tvplusState.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == 21) {
                        if (_tvplusState.favButton != null) {
                            _tvplusState.favButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             // Case 4 serves the category list. Right and left distinguish a short press from a
             // long one.
             case 4:
                Handler mainHandler = _tvplusState.mainHandler;
                ArrayList<PlaylistRef2> categoryItems = _tvplusState.categoryItems;
                if (keyCode == 22) {
                    // While expanded, right only collapses, and both its down and up are consumed.
                    if (_tvplusState.stateController.isDrawerVisible()) {
                        if (event.getAction() == 0) {
                            _tvplusState.stateController.showRail();
                            _tvplusState.needsRefresh = true;
                        }
                        return true;
                    } else if (event.getAction() == 0) {
                        // The first down schedules refreshTask. It runs only if neither a repeat
                        // nor the up cancels it within 280 ms.
                        if (event.getRepeatCount() == 0) {
                            _tvplusState.needsRefresh = false;
                            _tvplusState.refreshTask = new MovieActionRunnable(_tvplusState, (byte) 4);
                            mainHandler.postDelayed(_tvplusState.refreshTask, 280L);
                            return true;
                        } else if (event.getRepeatCount() >= 1 || (event.getFlags() & 128) != 0) {
                            // needsRefresh makes the long-press action fire once per hold. Flag
                            // 128 is FLAG_LONG_PRESS.
                            if (_tvplusState.needsRefresh) {
                                return true;
                            }
                            mainHandler.removeCallbacks(_tvplusState.refreshTask);
                            _tvplusState.needsRefresh = true;
                            _tvplusState.selectNextCategory();
                            return true;
                        } else {
                            return true;
                        }
                    } else if (event.getAction() == 1) {
                        // The up always cancels the pending task. If the long press already acted,
                        // the up only clears the flag.
                        mainHandler.removeCallbacks(_tvplusState.refreshTask);
                        if (_tvplusState.needsRefresh) {
                            _tvplusState.needsRefresh = false;
                            return true;
                        }
                        // The selected position falls back to the checked position when nothing is
                        // selected.
                        int selectedItemPosition = _tvplusState.categoryList.getSelectedItemPosition();
                        if (selectedItemPosition < 0) {
                            selectedItemPosition = _tvplusState.categoryList.getCheckedItemPosition();
                        }
                        // A short right press on a group row does nothing.
                        if (selectedItemPosition >= 0 && selectedItemPosition < categoryItems.size() && categoryItems.get(selectedItemPosition).isPlaylist) {
                            return true;
                        }
                        // The queued press action runs now, so the grid shows its result before
                        // taking focus.
                        if (_tvplusState.pendingPressAction != null) {
                            _tvplusState.delayHandler.removeCallbacks(_tvplusState.pendingPressAction);
                            _tvplusState.pendingPressAction.run();
                            _tvplusState.pendingPressAction = null;
                        }
                        // An empty movie list keeps the category pane visible. Visibility 8 is
                        // GONE.
                        if (!_tvplusState.movieItems.isEmpty()) {
                            _tvplusState.categoryPane.setVisibility(8);
                            _tvplusState.stateController.hideAll();
                            _tvplusState.movieGrid.requestFocus();
                            _tvplusState.movieGrid.requestLayout();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else if (keyCode == 21) {
                    if (event.getAction() == 0) {
                        // Left mirrors right, using updateTask and paused.
                        if (event.getRepeatCount() == 0) {
                            _tvplusState.paused = false;
                            _tvplusState.updateTask = new MovieActionRunnable(_tvplusState, (byte) 5);
                            mainHandler.postDelayed(_tvplusState.updateTask, 280L);
                            return true;
                        } else if (event.getRepeatCount() >= 1 || (event.getFlags() & 128) != 0) {
                            if (_tvplusState.paused) {
                                return true;
                            }
                            mainHandler.removeCallbacks(_tvplusState.updateTask);
                            _tvplusState.paused = true;
                            // A held left jumps to the index from nextSelectableIndex and loads
                            // its movies. The adapter refreshes even when that index is out of
                            // range.
                            int nextSelectableIndex = _tvplusState.nextSelectableIndex();
                            if (nextSelectableIndex >= 0 && nextSelectableIndex < categoryItems.size()) {
                                _tvplusState.selectCategory(nextSelectableIndex);
                                _tvplusState.loadMovies(categoryItems.get(nextSelectableIndex).uri);
                            }
                            _tvplusState.categoryAdapter.notifyDataSetChanged();
                            return true;
                        } else {
                            return true;
                        }
                    } else if (event.getAction() == 1) {
                        // A short left press expands the state controller.
                        mainHandler.removeCallbacks(_tvplusState.updateTask);
                        if (_tvplusState.paused) {
                            _tvplusState.paused = false;
                            return true;
                        }
                        _tvplusState.stateController.showDrawer();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (event.getAction() == 0) {
                        // Menu opens the category menu for the selected row, then the checked row,
                        // then row 0.
                        if (keyCode == 82) {
                            int selectedItemPosition2 = _tvplusState.categoryList.getSelectedItemPosition();
                            if (selectedItemPosition2 < 0) {
                                selectedItemPosition2 = _tvplusState.categoryList.getCheckedItemPosition();
                            }
                            if (selectedItemPosition2 < 0 && !categoryItems.isEmpty()) {
                                selectedItemPosition2 = 0;
                            }
                            if (selectedItemPosition2 >= 0 && selectedItemPosition2 < categoryItems.size()) {
                                _tvplusState.showCategoryMenu(categoryItems.get(selectedItemPosition2));
                                return true;
                            }
                        }
                        if (keyCode == 19) {
                            _tvplusState.moveSelection(-1);
                            return true;
                        } else if (keyCode == 20) {
                            _tvplusState.moveSelection(1);
                            return true;
                        }
                    }
                    // Down events for these keys fall through to return false, so the list still
                    // handles them.
                    if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                        if (event.getAction() == 0) {
                            // A held key opens the category menu after 350 ms or on the first
                            // repeat.
                            if (event.getRepeatCount() == 0) {
                                _tvplusState.loading = false;
                                _tvplusState.openTask = new MovieActionRunnable(_tvplusState, (byte) 6);
                                mainHandler.postDelayed(_tvplusState.openTask, 350L);
                            } else if ((event.getRepeatCount() >= 1 || (event.getFlags() & 128) != 0) && !_tvplusState.loading) {
                                mainHandler.removeCallbacks(_tvplusState.openTask);
                                // An open dialog blocks the long-press action, and loading stays
                                // false.
                                if (_tvplusState.categoryDialog != null && _tvplusState.categoryDialog.isShowing()) {
                                    return true;
                                }
                                _tvplusState.loading = true;
                                int selectedItemPosition3 = _tvplusState.categoryList.getSelectedItemPosition();
                                if (selectedItemPosition3 < 0) {
                                    selectedItemPosition3 = _tvplusState.categoryList.getCheckedItemPosition();
                                }
                                if (selectedItemPosition3 < 0 && !categoryItems.isEmpty()) {
                                    selectedItemPosition3 = 0;
                                }
                                if (selectedItemPosition3 >= 0 && selectedItemPosition3 < categoryItems.size()) {
                                    _tvplusState.showCategoryMenu(categoryItems.get(selectedItemPosition3));
                                }
                            }
                        } else if (event.getAction() == 1) {
                            mainHandler.removeCallbacks(_tvplusState.openTask);
                            // After a long press, the up is swallowed so no click follows.
                            if (_tvplusState.loading) {
                                _tvplusState.loading = false;
                                return true;
                            }
                            int selectedItemPosition4 = _tvplusState.categoryList.getSelectedItemPosition();
                            if (selectedItemPosition4 < 0) {
                                selectedItemPosition4 = _tvplusState.categoryList.getCheckedItemPosition();
                            }
                            // A short press toggles a group's collapsed state. Non-group rows
                            // return false so the list's own click handling runs.
                            if (selectedItemPosition4 >= 0 && selectedItemPosition4 < categoryItems.size()) {
                                PlaylistRef2 categoryEntry = categoryItems.get(selectedItemPosition4);
                                if (categoryEntry != null && categoryEntry.isPlaylist) {
                                    _tvplusState.toggleGroupCollapsed(categoryEntry.id);
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
             // The default case serves the movie grid.
             default:
                if (keyCode == 21 && event.getAction() == 1 && _tvplusState.resumed) {
                    _tvplusState.resumed = false;
                    _tvplusState.showCategoryPane();
                    return true;
                }
                if (event.getAction() == 0) {
                    // A column count of 0 or less is clamped to 1, so the modulo never divides by
                    // zero.
                    int max = Math.max(1, _tvplusState.movieGrid.getNumColumns());
                    int selectedItemPosition5 = _tvplusState.movieGrid.getSelectedItemPosition();
                    if (keyCode == 21) {
                        // With 5 columns, positions 0, 5 and 10 are the first column. Left there
                        // arms resumed for the pane.
                        if (selectedItemPosition5 <= 0 || selectedItemPosition5 % max == 0) {
                            _tvplusState.resumed = true;
                            return true;
                        }
                    } else if (keyCode == 19 && selectedItemPosition5 < max && _tvplusState.sortButton != null) {
                        _tvplusState.sortButton.requestFocus();
                        return true;
                    }
                }
                return false;
        }
    }
}
