/*
 * Runs one of two steps on SearchActivity's hero plot scroller, chosen by the action byte. Action
 * 0 smooth-scrolls the view to the top and posts a new task with action 1 one second later. Any
 * other value calls resetHeroScroll.
 */
package unnamed;

import com.pelvavex.app.SearchActivity;

public final class SearchScrollTask implements Runnable {
    public final byte action;
    public final SearchAnimatorListener owner;

    public SearchScrollTask(SearchAnimatorListener owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SearchAnimatorListener owner = this.owner;
        SearchActivity activity = owner.activity;
        switch (this.action) {
            case 0: {
                // Delayed runs can arrive after the screen has closed, so each step first checks
                // the view and the activity state.
                if (activity.heroPlotScroll != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.heroPlotScroll.smoothScrollTo(0, 0);
                    activity.heroPlotScroll.postDelayed(new SearchScrollTask(owner, (byte) 1), 1000L);
                }
                break;
            }
            default: {
                if (activity.heroPlotScroll != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.resetHeroScroll();
                }
                break;
            }
        }
    }
}
