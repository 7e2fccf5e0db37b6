/*
 * Focus listener shared by three activities, selected by kind and given an index that names a
 * slot, a season or a settings category. Kind 0 selects a multi-view slot and shows a hint. Kind 1
 * scrolls a season tab into view and posts a debounced season switch through the activity's main
 * handler. Any other kind shows a settings category, scrolls its view into place and restyles the
 * categories on every focus change.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.pelvavex.app.MultiViewActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

public final class FocusChangeHandler2 implements View.OnFocusChangeListener {
   
   /**
    * Slot index for kind 0, season index for kind 1, category index otherwise.
    */
   public final int index;
   
   public final byte kind;
   
   public final Activity activity;

   public FocusChangeHandler2(Activity activity, int index, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.index = index;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      var kind = this.kind;
      var index = this.index;
      var activity = this.activity;
      switch (kind) {
         case 0: {
            MultiViewActivity multiView = (MultiViewActivity) activity;
            int zero = MultiViewActivity.ZERO;
            // Loss of focus does nothing for this kind.
            if (hasFocus) {
               multiView.selectSlot(index);
               multiView.showHint();
            }
            return;
         }
         case 1: {
            SeriesDetailActivity detail = (SeriesDetailActivity) activity;
            int initialIndex = SeriesDetailActivity.INITIAL_INDEX;
            Handler handler = detail.mainHandler;
            if (hasFocus) {
               detail.scrollSeasonIntoView(view);
               detail.refreshSeasonTabs();
               // Debounce: any pending season switch is cancelled, and a switch to another season
               // is posted 140 ms later, so fast focus moves act only on the last season reached.
               PostedAction pending = detail.pendingTask;
               if (pending != null) {
                  handler.removeCallbacks(pending);
               }
               // Only a different season is posted, and the new action is stored in pendingTask so
               // the next focus change can cancel it.
               if (detail.selectedSeasonIndex != index) {
                  handler.postDelayed(detail.pendingTask = new PostedAction(detail, index, (byte) 6), 140L);
               }
            }
            return;
         }
         default: {
            SettingsActivity settings = (SettingsActivity) activity;
            int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
            if (hasFocus) {
               settings.showCategory(index, false);
               if (view != null && settings.categoryScroll != null) {
                  // The scroll is queued on the view rather than done now, and only when a
                  // category scroll container exists.
                  view.post(new ScrollIntoViewTask(settings, view, (byte) 0));
               }
            }
            // Runs on both focus gain and loss, so the category styling follows focus leaving a
            // view too.
            settings.updateCategoryStyles();
         }
      }
   }
}
