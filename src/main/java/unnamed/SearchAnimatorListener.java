/*
 * When an animation ends, schedules a SearchScrollTask on the hero plot scroll view after 2000 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelvavex.app.SearchActivity;

public final class SearchAnimatorListener extends AnimatorListenerAdapter {
    public final SearchActivity activity;

    public SearchAnimatorListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SearchActivity searchActivity = this.activity;
        // Skips scheduling if the view is gone or the activity is finishing or destroyed, so
        // nothing is posted for a closing screen.
        if (searchActivity.heroPlotScroll == null || searchActivity.isFinishing() || searchActivity.isDestroyed()) {
            return;
        }
        searchActivity.heroPlotScroll.postDelayed(new SearchScrollTask(this, (byte) 0), 2000L);
    }
}
