/*
 * Redirects D-pad and Enter presses on the search screen's controls to other views of a
 * SearchActivity, so remote navigation follows fixed paths instead of the framework's own focus
 * search. One listener class serves several controls: the kind byte chosen at construction picks
 * the branch, and every branch reads the activity's view fields and result lists at the moment of
 * the press. Only ACTION_DOWN is handled; a handled press returns true so the framework does no
 * navigation of its own, while key-up events and unlisted keys return false and get default
 * handling.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvavex.app.SearchActivity;

public final class ButtonKeyListener implements View.OnKeyListener {
    /**
     * Selects the branch in onKey: 0 to 4 have their own rules, and any other value, negatives
     * included, uses the default branch.
     */
    public final byte kind;
    /**
     * Read on every press, so visibility and emptiness checks see the current layout, not the
     * state at construction.
     */
    public final SearchActivity activity;

    public ButtonKeyListener(SearchActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        SearchActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Only key-down is handled; the key-up that follows a consumed press reaches the
                // final return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Consumed with no focus change, so Left stays on this view instead of
                        // letting the framework search for a neighbour.
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_UP:
                            activity.searchInput.requestFocus();
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            // Results win only when their container is VISIBLE and at least one
                            // card exists; otherwise the first recent chip, or failing that the
                            // first discover chip. The press is consumed even when both chip
                            // groups are empty, leaving focus where it was.
                            if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
                                activity.focusFirstResult();
                                return true;
                            }
                            if (activity.recentChips != null && activity.recentChips.getChildCount() > 0) {
                                activity.recentChips.getChildAt(0).requestFocus();
                            } else if (activity.discoverChips != null && activity.discoverChips.getChildCount() > 0) {
                                activity.discoverChips.getChildAt(0).requestFocus();
                            }
                            return true;
                    }
                }
                break;

            case 1:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left and Down both target the last child of the recent chips; Down
                            // alone falls back to the first discover chip when there are no recent
                            // chips.
                            if (activity.recentChips != null && activity.recentChips.getChildCount() > 0) {
                                activity.recentChips.getChildAt(activity.recentChips.getChildCount() - 1).requestFocus();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            if (activity.recentChips != null && activity.recentChips.getChildCount() > 0) {
                                activity.recentChips.getChildAt(activity.recentChips.getChildCount() - 1).requestFocus();
                            } else if (activity.discoverChips != null && activity.discoverChips.getChildCount() > 0) {
                                activity.discoverChips.getChildAt(0).requestFocus();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_UP:
                            // Up tries the filter chips in a fixed order, actors, live, then all,
                            // taking the first that is non-null and VISIBLE, and falls back to the
                            // search input.
                            if (activity.filterActorsChip != null && activity.filterActorsChip.getVisibility() == View.VISIBLE) {
                                activity.filterActorsChip.requestFocus();
                            } else if (activity.filterLiveChip != null && activity.filterLiveChip.getVisibility() == View.VISIBLE) {
                                activity.filterLiveChip.requestFocus();
                            } else if (activity.filterAllChip != null && activity.filterAllChip.getVisibility() == View.VISIBLE) {
                                activity.filterAllChip.requestFocus();
                            } else if (activity.searchInput != null) {
                                activity.searchInput.requestFocus();
                            }
                            return true;
                    }
                }
                break;

            case 2:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            // A visible, non-empty expanded grid takes precedence over the results
                            // list; if its first child comes back null, the code falls through to
                            // the results and chip fallbacks below.
                            if (activity.expandedGridContainer != null && activity.expandedGridContainer.getVisibility() == View.VISIBLE && activity.expandedGrid != null && activity.expandedGrid.getChildCount() > 0) {
                                View firstCard = activity.expandedGrid.getChildAt(0);
                                if (firstCard != null) {
                                    firstCard.requestFocus();
                                    return true;
                                }
                            }
                            // Without a grid card, Down goes to the first result when results are
                            // showing, else to the all-playlists chip; the press is consumed
                            // either way.
                            if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
                                activity.focusFirstResult();
                            } else if (activity.allPlaylistsChip != null) {
                                activity.allPlaylistsChip.requestFocus();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                            activity.searchInput.requestFocus();
                            return true;
                    }
                }
                break;

            case 3:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left skips the clear button whenever it is not VISIBLE, whether GONE
                            // or INVISIBLE, going straight to the search input.
                            if (activity.clearButton.getVisibility() == View.VISIBLE) {
                                activity.clearButton.requestFocus();
                            } else {
                                activity.searchInput.requestFocus();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            if (activity.expandedGridContainer != null && activity.expandedGridContainer.getVisibility() == View.VISIBLE && activity.expandedGrid != null && activity.expandedGrid.getChildCount() > 0) {
                                View firstCard = activity.expandedGrid.getChildAt(0);
                                if (firstCard != null) {
                                    firstCard.requestFocus();
                                    return true;
                                }
                            }
                            // Same order as kind 2, except the all-filter chip is tried before the
                            // all-playlists chip.
                            if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
                                activity.focusFirstResult();
                            } else if (activity.filterAllChip != null) {
                                activity.filterAllChip.requestFocus();
                            } else if (activity.allPlaylistsChip != null) {
                                activity.allPlaylistsChip.requestFocus();
                            }
                            return true;
                    }
                }
                break;

            case 4:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_ENTER:
                        case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
                            // Re-enabling keyboard-on-focus before requesting focus lets the input
                            // raise the keyboard; the explicit showSoftInput asks as well,
                            // covering an input that already had focus, where requestFocus changes
                            // nothing.
                            activity.searchInput.setShowSoftInputOnFocus(true);
                            activity.searchInput.requestFocus();
                            // getSystemService may return null, in which case the keyboard request
                            // is skipped.
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            // Without a mic button the press is not consumed: both breaks lead to
                            // return false, and default navigation handles Left.
                            if (activity.micButton != null) {
                                activity.micButton.requestFocus();
                                activity.hideKeyboard();
                                return true;
                            }
                            break;
                        case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right picks the clear button if VISIBLE, then settings, then the
                            // all-filter chip, and hides the keyboard after focus has moved.
                            if (activity.clearButton.getVisibility() == View.VISIBLE) {
                                activity.clearButton.requestFocus();
                            } else if (activity.settingsButton != null) {
                                activity.settingsButton.requestFocus();
                            } else {
                                activity.filterAllChip.requestFocus();
                            }
                            activity.hideKeyboard();
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            // The keyboard is hidden before any check, so it closes even when no
                            // target is found and the press falls through unconsumed.
                            activity.hideKeyboard();
                            if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
                                activity.focusFirstResult();
                                return true;
                            }
                            // isShown also requires every ancestor to be visible, a stricter test
                            // than the VISIBLE checks used elsewhere.
                            if (activity.allPlaylistsChip != null && activity.allPlaylistsChip.isShown()) {
                                activity.allPlaylistsChip.requestFocus();
                                return true;
                            }
                            // Last resort: a non-empty filtered list still gets focusFirstResult
                            // even though the results-container check above failed; otherwise the
                            // press returns false.
                            if (!activity.filteredResults.isEmpty()) {
                                activity.focusFirstResult();
                                return true;
                            }
                            break;
                    }
                }
                break;

            default:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (activity.settingsButton != null) {
                                activity.settingsButton.requestFocus();
                            } else {
                                activity.filterAllChip.requestFocus();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                            activity.hideKeyboard();
                            // Down consumes the press in every case: after results and the
                            // all-playlists chip, focusFirstResult is still called as the final
                            // fallback.
                            if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
                                activity.focusFirstResult();
                            } else if (activity.allPlaylistsChip != null) {
                                activity.allPlaylistsChip.requestFocus();
                            } else {
                                activity.focusFirstResult();
                            }
                            return true;
                        case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                            activity.searchInput.requestFocus();
                            return true;
                    }
                }
                break;
        }
        // Reached by key-up events, keys no branch lists, and the kind 4 Left and Down cases that
        // found no target.
        return false;
    }
}
