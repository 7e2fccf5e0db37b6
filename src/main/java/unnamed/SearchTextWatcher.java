/*
 * Keeps a search screen in step with its query field: each text change shows the clear button only
 * while text is present and then refreshes the results. The before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelvavex.app.SearchActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        SearchActivity searchActivity = this.activity;
        searchActivity.clearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
        // Runs on every change, including when the field is cleared to empty.
        searchActivity.refreshResults();
    }
}
