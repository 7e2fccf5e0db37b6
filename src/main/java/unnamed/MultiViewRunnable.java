/*
 * Runs one of three multi-view screen actions, chosen by kind: 0 fades out the hint overlay, 1
 * opens the channel picker for the next slot, and any other value opens the search screen as a
 * channel picker. Both picker paths stop at 9 visible screens. They reuse the slot at index
 * visibleCount when it already exists, and otherwise add one.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.pelvavex.app.MultiViewActivity;
import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;

public final class MultiViewRunnable implements Runnable {
   public final byte kind;
   public final MultiViewActivity activity;

   public MultiViewRunnable(MultiViewActivity activity, byte kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      MultiViewActivity activity = this.activity;
      switch (kind) {
         case 0: {
            // Fade out the hint overlay
            View hintView = activity.hintView;
            if (hintView != null) {
               // Only alpha is animated over 250 ms, so the view keeps its place in the layout.
               hintView.animate().alpha(0.0F).setDuration(250L).start();
            }
            return;
         }
         case 1: {
            int activeSlotCount = activity.visibleCount;
            if (activeSlotCount >= 9) {
               HudToast.showCategoryHud(activity, "Maximum of 9 screens reached");
            } else {
               ArrayList slots = activity.slots;
               // With visibleCount 3 and five slots, slots.get(3) is reused; with exactly three
               // slots, addSlot creates the fourth.
               activity.launchChannelPicker(activeSlotCount < slots.size() ? (PlayerSlot) slots.get(activity.visibleCount) : activity.addSlot());
            }
            return;
         }
         default: {
            // Pick a channel for the next slot through the search screen
            int activeSlotCount = activity.visibleCount;
            ArrayList slots = activity.slots;
            PlayerSlot slot;
            if (activeSlotCount < slots.size()) {
               slot = (PlayerSlot) slots.get(activity.visibleCount);
            } else {
               slot = activity.addSlot();
            }
            // A null slot, or 9 or more visible screens, leads to the limit message instead of the
            // search screen.
            if (slot != null && activity.visibleCount < 9) {
               // The slot index is kept while the search screen is open; request code 4201
               // identifies its result.
               activity.pendingSlot = slot.index;
               Intent intent = new Intent(activity, SearchActivity.class);
               intent.putExtra("multiViewSearchPicker", true);
               intent.putExtra("searchFilter", 1);
               activity.startActivityForResult(intent, 4201);
            } else {
               HudToast.showCategoryHud(activity, "Maximum of 9 screens reached");
            }
            return;
         }
      }
   }
}
