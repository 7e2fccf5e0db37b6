/*
 * Routes D-pad, Menu and OK keys on the movie browsing screen, and the action byte picks the
 * behaviour. Kinds 0 to 3 move focus along the top buttons and down into movieGrid, kind 4 drives
 * the category list, and any other value handles the grid's edges. A tap is told from a hold by
 * posting a MovieActionRunnable on the activity's mainHandler at the first down, then cancelling
 * it on a repeat or on the up. The flags leftArmed, rightHoldHandled, leftHoldHandled and
 * okHoldHandled, and the posted tasks, live on the activity, so handlers built for the same
 * activity share them.
 */
package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.MovieActivity;

import java.util.ArrayList;

public final class MovieKeyHandler implements View.OnKeyListener {
    public final byte kind;
    public final MovieActivity activity;

    public MovieKeyHandler(MovieActivity activity, byte action) {
        this.kind = action;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (kind) {
             case 0:
                // Left needs both halves. The down arms leftArmed, and the pane opens only on an up
                // that follows a down this view saw.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.leftArmed = true;
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP && activity.leftArmed) {
                    activity.leftArmed = false;
                    activity.showCategoryPane();
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Down always goes to movieGrid. Right goes to sortButton, and when that is
                    // null the key is still consumed, so focus does not move.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        activity.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (activity.sortButton != null) {
                            activity.sortButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             case 1:
                // The focus targets of kinds 1 to 3 line up as searchButton, sortButton,
                // favButton, infoButton. As in kind 0, a missing button still consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        activity.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (activity.searchButton != null) {
                            activity.searchButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (activity.favButton != null) {
                            activity.favButton.requestFocus();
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
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        activity.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (activity.sortButton != null) {
                            activity.sortButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (activity.infoButton != null) {
                            activity.infoButton.requestFocus();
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
                // Kind 3 has no Right move, so Right returns false and is left to the default
                // focus search.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        activity.movieGrid.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (activity.favButton != null) {
                            activity.favButton.requestFocus();
                            return true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
             case 4:
                // Category list handling: Right and Left tell taps from holds, Up and Down move
                // the selection, and Menu or a held OK opens the category menu.
                Handler mainHandler = activity.mainHandler;
                ArrayList<PlaylistRef2> categoryItems = activity.categoryItems;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // While the drawer is visible, Right shows the rail on its down and marks the
                    // hold handled. If the drawer is gone when the up arrives, the up branch then
                    // only clears that flag instead of hiding the pane.
                    if (activity.stateController.isDrawerVisible()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            activity.stateController.showRail();
                            activity.rightHoldHandled = true;
                        }
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The first down schedules rightHoldTask. It runs only if neither a repeat
                        // nor the up cancels it within 280 ms.
                        if (event.getRepeatCount() == 0) {
                            // Each new press starts with the flag cleared and a fresh action 4
                            // task.
                            activity.rightHoldHandled = false;
                            activity.rightHoldTask = new MovieActionRunnable(activity, (byte) 4);
                            mainHandler.postDelayed(activity.rightHoldTask, 280L);
                            return true;
                        } else if (event.getRepeatCount() >= 1 || (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                            // rightHoldHandled makes the long-press action fire once per hold.
                            if (activity.rightHoldHandled) {
                                return true;
                            }
                            // Removing the pending task before acting stops the 280 ms task from
                            // also running for this hold.
                            mainHandler.removeCallbacks(activity.rightHoldTask);
                            activity.rightHoldHandled = true;
                            activity.selectNextCategory();
                            return true;
                        } else {
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // The up cancels the task in case the key was released before 280 ms.
                        mainHandler.removeCallbacks(activity.rightHoldTask);
                        if (activity.rightHoldHandled) {
                            activity.rightHoldHandled = false;
                            return true;
                        }
                        // When no row is selected (-1), the checked row is used. A playlist row
                        // consumes the up and does nothing else.
                        int position = activity.categoryList.getSelectedItemPosition();
                        if (position < 0) {
                            position = activity.categoryList.getCheckedItemPosition();
                        }
                        if (position >= 0 && position < categoryItems.size() && categoryItems.get(position).isPlaylist) {
                            return true;
                        }
                        // A queued pendingPressAction is taken off delayHandler and run now, so it
                        // runs once and before the pane hides.
                        if (activity.pendingPressAction != null) {
                            activity.delayHandler.removeCallbacks(activity.pendingPressAction);
                            activity.pendingPressAction.run();
                            activity.pendingPressAction = null;
                        }
                        // An empty movie list keeps the category pane visible.
                        if (!activity.movieItems.isEmpty()) {
                            activity.categoryPane.setVisibility(View.GONE);
                            activity.stateController.hideAll();
                            activity.movieGrid.requestFocus();
                            activity.movieGrid.requestLayout();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Left mirrors right, using leftHoldTask and leftHoldHandled.
                        if (event.getRepeatCount() == 0) {
                            activity.leftHoldHandled = false;
                            activity.leftHoldTask = new MovieActionRunnable(activity, (byte) 5);
                            mainHandler.postDelayed(activity.leftHoldTask, 280L);
                            return true;
                        } else if (event.getRepeatCount() >= 1 || (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                            if (activity.leftHoldHandled) {
                                return true;
                            }
                            mainHandler.removeCallbacks(activity.leftHoldTask);
                            activity.leftHoldHandled = true;
                            // A held Left selects the index from nextSelectableIndex and loads its
                            // movies. The adapter is refreshed even when that index is out of
                            // range.
                            int nextSelectableIndex = activity.nextSelectableIndex();
                            if (nextSelectableIndex >= 0 && nextSelectableIndex < categoryItems.size()) {
                                activity.selectCategory(nextSelectableIndex);
                                activity.loadMovies(categoryItems.get(nextSelectableIndex).uri);
                            }
                            activity.categoryAdapter.notifyDataSetChanged();
                            return true;
                        } else {
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        mainHandler.removeCallbacks(activity.leftHoldTask);
                        if (activity.leftHoldHandled) {
                            activity.leftHoldHandled = false;
                            return true;
                        }
                        // An up with no handled hold opens the drawer.
                        activity.stateController.showDrawer();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            // Menu uses the selected row, then the checked row, then row 0 when
                            // the list is non-empty. Example: a three-row list with nothing
                            // selected or checked opens the menu for row 0. With an empty list,
                            // Menu falls through and returns false.
                            int position = activity.categoryList.getSelectedItemPosition();
                            if (position < 0) {
                                position = activity.categoryList.getCheckedItemPosition();
                            }
                            if (position < 0 && !categoryItems.isEmpty()) {
                                position = 0;
                            }
                            if (position >= 0 && position < categoryItems.size()) {
                                activity.showCategoryMenu(categoryItems.get(position));
                                return true;
                            }
                        }
                        // Up and Down move by one row and are always consumed on their down.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            activity.moveSelection(-1);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            activity.moveSelection(1);
                            return true;
                        }
                    }
                    // OK returns true only on the up that ends a handled hold, on a repeat blocked
                    // by an open dialog, and on a tap's up over a playlist row. Every other OK
                    // event returns false, so it still reaches the view's own key handling.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.getRepeatCount() == 0) {
                                activity.okHoldHandled = false;
                                activity.okHoldTask = new MovieActionRunnable(activity, (byte) 6);
                                // OK waits 350 ms before its hold task, longer than the 280 ms
                                // used for Left and Right.
                                mainHandler.postDelayed(activity.okHoldTask, 350L);
                            } else if ((event.getRepeatCount() >= 1 || (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) && !activity.okHoldHandled) {
                                mainHandler.removeCallbacks(activity.okHoldTask);
                                // An open dialog blocks the long-press action, and
                                // okHoldHandled stays false.
                                if (activity.categoryDialog != null && activity.categoryDialog.isShowing()) {
                                    return true;
                                }
                                activity.okHoldHandled = true;
                                // Same row fallback as Menu, including row 0 for a non-empty list.
                                int position = activity.categoryList.getSelectedItemPosition();
                                if (position < 0) {
                                    position = activity.categoryList.getCheckedItemPosition();
                                }
                                if (position < 0 && !categoryItems.isEmpty()) {
                                    position = 0;
                                }
                                if (position >= 0 && position < categoryItems.size()) {
                                    activity.showCategoryMenu(categoryItems.get(position));
                                }
                            }
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            mainHandler.removeCallbacks(activity.okHoldTask);
                            if (activity.okHoldHandled) {
                                activity.okHoldHandled = false;
                                return true;
                            }
                            int position = activity.categoryList.getSelectedItemPosition();
                            if (position < 0) {
                                position = activity.categoryList.getCheckedItemPosition();
                            }
                            if (position >= 0 && position < categoryItems.size()) {
                                PlaylistRef2 categoryEntry = categoryItems.get(position);
                                if (categoryEntry != null && categoryEntry.isPlaylist) {
                                    // A tap on a playlist row collapses or expands its group by
                                    // id.
                                    activity.toggleGroupCollapsed(categoryEntry.id);
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
             default:
                // The grid, like kind 0, arms Left on its down at the first column and opens the
                // pane only on the up.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP && activity.leftArmed) {
                    activity.leftArmed = false;
                    activity.showCategoryPane();
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // max keeps the divisor at least 1, since GridView.getNumColumns reports
                    // AUTO_FIT (-1) before layout.
                    int columns = Math.max(1, activity.movieGrid.getNumColumns());
                    int position = activity.movieGrid.getSelectedItemPosition();
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // With 5 columns, positions 0, 5 and 10 are the first column. Left there
                        // arms leftArmed for the pane.
                        if (position <= 0 || position % columns == 0) {
                            activity.leftArmed = true;
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < columns && activity.sortButton != null) {
                        activity.sortButton.requestFocus();
                        return true;
                    }
                }
                return false;
        }
    }
}
