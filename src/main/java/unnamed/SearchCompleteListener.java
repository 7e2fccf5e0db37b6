/*
 * On each result callback, posts a SearchActionRunnable2 with mode 6 to the SearchActivity's UI
 * thread.
 */
package unnamed;

import com.pelvavex.app.SearchActivity;

public final class SearchCompleteListener implements ResultCallback {
    public final SearchActivity activity;

    public SearchCompleteListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult() {
        this.activity.runOnUiThread(new SearchActionRunnable2(this.activity,
                (byte) 6));
    }
}
