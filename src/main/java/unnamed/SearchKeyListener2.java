/*
 * Handles D-pad keys on a search screen view. Up returns focus to the search field, down moves it
 * to the first focusable item below in a fixed priority order, and right jumps to the "All" filter
 * chip when allowed. Only key-down events are acted on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavex.app.SearchActivity;

public final class SearchKeyListener2 implements android.view.View.OnKeyListener {
   public final SearchActivity activity;
   public final boolean allowRightFocus;

   public SearchKeyListener2(SearchActivity activity, boolean allowRightFocus) {
      this.activity = activity;
      this.allowRightFocus = allowRightFocus;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      // Key-up and repeats of other actions are left unhandled, so other listeners and default
      // handling still see them.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
         return false;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
         activity.searchInput.requestFocus();
         return true;
      }
      // Priority order: first child of the visible expanded grid, then the first result card, then
      // the first recent chip, then the first discover chip.
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
         if (activity.expandedGridContainer != null && activity.expandedGridContainer.getVisibility() == View.VISIBLE
               && activity.expandedGrid != null && activity.expandedGrid.getChildCount() > 0) {
            View first = activity.expandedGrid.getChildAt(0);
            if (first != null) {
               first.requestFocus();
               return true;
            }
         }
         // focusFirstResult is used only when results are visible and the card list is non-empty.
         if (activity.resultsContainer.getVisibility() == View.VISIBLE && !activity.resultCards.isEmpty()) {
            activity.focusFirstResult();
            return true;
         }
         ViewGroup recentChips = activity.recentChips;
         if (recentChips != null && recentChips.getChildCount() > 0) {
            activity.recentChips.getChildAt(0).requestFocus();
            return true;
         }
         ViewGroup discoverChips = activity.discoverChips;
         if (discoverChips != null && discoverChips.getChildCount() > 0) {
            activity.discoverChips.getChildAt(0).requestFocus();
            return true;
         }
         // Down is consumed even when nothing can take focus, so the default focus search does not
         // move focus somewhere unexpected.
         return true;
      }
      // When allowRightFocus is false or the chip is missing, right returns false and default
      // navigation applies.
      if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && allowRightFocus && activity.filterAllChip != null) {
         activity.filterAllChip.requestFocus();
         return true;
      }
      return false;
   }
}
