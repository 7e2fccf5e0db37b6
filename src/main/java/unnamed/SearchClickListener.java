/*
 * Handles clicks on the search screen, with an action code fixed at construction. The codes clear
 * the selected query, submit the search, clear the stored history, open a sort-order dialog, show
 * the keyboard, or empty the input and results. Any other code treats the clicked view as a filter
 * chip and maps its id to filterMode. The history and the sort order are both kept in the
 * "search_prefs" preferences.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {
    public final byte action;
    public final SearchActivity activity;

    public SearchClickListener(SearchActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        byte action = this.action;
        SearchActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    // An empty string rather than null marks no selection for updateHeader and
                    // refreshResults.
                    activity.selectedQuery = "";
                    activity.updateHeader();
                    activity.refreshResults();
                    return;
                }
            case 1:
                {
                    activity.submitSearch();
                    return;
                }
            case 2:
                {
                    // Clear the search history
                    activity.getSharedPreferences("search_prefs", 0)
                        .edit().remove("history").apply();
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so renderRecentChips already sees the history removed.
                    activity.renderRecentChips();
                    View searchInput = activity.searchInput;
                    // searchInput may be null here, so focus moves only when it exists.
                    if (searchInput != null) {
                        searchInput.requestFocus();
                    }
                    return;
                }
            case 3:
                {
                    // Option order must match the stored sort_order index. Index 0, the default,
                    // is the quality-first option.
                    String[] options = {"Best Quality First (4K \u2192 1080p \u2192 720p)", "Relevance / Best Match",
                            "Highest Rated (IMDb / TMDb)", "Release Year (Newest First)", "Alphabetical (A to Z)"};
                    // A missing key gives 0, so the first option is preselected.
                    int current = activity.getSharedPreferences("search_prefs", 0).getInt("sort_order", 0);
                    // The same array is passed to DialogChoiceListener with code 10, and current
                    // goes to the helper as well as to the preselection.
                    UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                            .setTitle("Search & Sort Settings")
                            .setSingleChoiceItems(options, current, new DialogChoiceListener(activity, options, (byte) 10)),
                            "Cancel", null, current);
                    return;
                }
            case 4:
                {
                    // Show the soft keyboard for the search field
                    activity.searchInput.setShowSoftInputOnFocus(true);
                    activity.searchInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    if (imm != null) {
                        // The keyboard request is skipped when the input method service is
                        // unavailable.
                        imm.showSoftInput(activity.searchInput, 1);
                    }
                    return;
                }
            case 5:
                {
                    activity.searchInput.setText("");
                    // Clearing the text is followed by clearing the results, so no stale list
                    // stays under an empty field.
                    activity.clearResults();
                    View focusAnchor = activity.focusAnchor;
                    // Focus moves to focusAnchor when it exists and falls back to the input field.
                    if (focusAnchor != null) {
                        focusAnchor.requestFocus();
                    } else {
                        activity.searchInput.requestFocus();
                    }
                    return;
                }
            default:
                {
                    // Filter chips
                    int id = view.getId();
                    if (id == R.id.filter_all) {
                        activity.filterMode = 0;
                    } else if (id == R.id.filter_movies) {
                        activity.filterMode = 2;
                    } else if (id == R.id.filter_shows) {
                        activity.filterMode = 3;
                    } else if (id == R.id.filter_live) {
                        activity.filterMode = 1;
                    } else if (id == R.id.filter_actors) {
                        activity.filterMode = 5;
                    }
                    activity.updateFilterChips();
                    activity.refreshResults();
                    return;
                }
        }
    }
}
