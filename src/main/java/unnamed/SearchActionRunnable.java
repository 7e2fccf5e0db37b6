/*
 * Runs a deferred action for one search result on its SearchActivity, with the byte action
 * choosing which one. Actions 0 and 1 open the source picker, and 2 to 4 refresh reminder badges.
 * Action 5 and any value not listed toggle the favorite. Action 6 marks the hint as shown and
 * opens the item menu, and 7 shows the hero view.
 */
package unnamed;

import com.pelvavex.app.SearchActivity;

public final class SearchActionRunnable implements Runnable {
    public final byte action;
    public final SearchActivity activity;
    public final MediaEntry item;

    public SearchActionRunnable(SearchActivity searchActivity, MediaEntry item, byte b) {
        super();
        this.action = b;
        this.activity = searchActivity;
        this.item = item;
    }

    @Override
    public final void run() {
        byte b = this.action;
        MediaEntry resultItem = this.item;
        SearchActivity activity = this.activity;
        switch (b) {
            case 0: {
                int n = SearchActivity.NO_FILTER;
                activity.showSourcePicker(resultItem);
                return;
            }
            case 1: {
                int n2 = SearchActivity.NO_FILTER;
                activity.showSourcePicker(resultItem);
                return;
            }
            case 2: {
                int n3 = SearchActivity.NO_FILTER;
                activity.refreshReminderBadges(resultItem);
                return;
            }
            case 3: {
                int n4 = SearchActivity.NO_FILTER;
                activity.refreshReminderBadges(resultItem);
                return;
            }
            case 4: {
                int n5 = SearchActivity.NO_FILTER;
                activity.refreshReminderBadges(resultItem);
                return;
            }
            case 5: {
                int n6 = SearchActivity.NO_FILTER;
                activity.toggleFavorite(resultItem);
                return;
            }
            case 6: {
                int n7 = SearchActivity.NO_FILTER;
                // hintShown is set before the menu opens.
                activity.hintShown = true;
                activity.showItemMenu(resultItem);
                return;
            }
            case 7: {
                int n8 = SearchActivity.NO_FILTER;
                // The runnable can run after the activity has started closing, so the hero view is
                // only shown while it is still alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showHero(resultItem);
                }
                return;
            }
            default: {
                int n9 = SearchActivity.NO_FILTER;
                activity.toggleFavorite(resultItem);
            }
        }
    }
}
