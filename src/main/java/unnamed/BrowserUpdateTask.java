/*
 * Runnable that applies one deferred change to a BrowserActivity for a given channel index, chosen
 * by the kind byte. Kind 0 moves focus and scroll in the guide to that channel. The other kinds
 * write a fallback message into the program title, but only while that channel is still the
 * selected one.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;

public final class BrowserUpdateTask implements Runnable {
   public final byte kind;
   public final BrowserActivity activity;
   public final int channelIndex;

   public BrowserUpdateTask(BrowserActivity activity, int channelIndex, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.channelIndex = channelIndex;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            BrowserActivity browser = this.activity;
            int index = this.channelIndex;
            // All view work is skipped once the activity is finishing or destroyed, because a
            // posted task can still run after that point.
            if (!browser.isFinishing() && !browser.isDestroyed()) {
               browser.categoryList.clearFocus();
               browser.categoryList.setFocusable(true);
               browser.hideSidebarForPlayback();
               // The same offset drives both the list scroll and the guide animation, so the two
               // stay aligned for this index.
               int offset = browser.computeScrollOffset(index);
               browser.scrollChannelList(index, offset);
               browser.channelList.requestFocus();
               browser.animateGuideTranslation(offset, true);
               browser.scrollToChannel(index);
               browser.styleChannelItem(index, true);
               if (browser.guideSelector != null) {
                  browser.guideSelector.setVisibility(0);
               }

               if (browser.liveCategorySelector != null) {
                  browser.liveCategorySelector.setVisibility(4);
               }
            }

            return;
         }
         case 1: {
            BrowserActivity browser = this.activity;
            int index = this.channelIndex;
            // A task for an index that is no longer selected changes nothing, so the current
            // channel's title is not overwritten.
            if (index == browser.selectedChannelIndex) {
               browser.selectedProgramTitle.setText("No program information available");
            }

            return;
         }
         default: {
            BrowserActivity browser = this.activity;
            int index = this.channelIndex;
            if (index == browser.selectedChannelIndex) {
               browser.selectedProgramTitle.setText("Program information unavailable");
            }
         }
      }
   }
}
