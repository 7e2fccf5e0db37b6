/*
 * Runs one of several UI updates on a BrowserActivity, chosen by the action byte. The actions open
 * the context panel for the selected channel, scroll to the top, choose which background
 * BrowserTask to start, schedule or apply a rebind of the visible channel rows, refresh the guide,
 * or update the sticky category header. Every action reads and writes activity fields directly, so
 * the task is meant to run on the UI thread; EpgLoadTask posts action 4 through runOnUiThread.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class ActivityUpdateTask implements Runnable {
   public final byte action;
   public final BrowserActivity activity;

   public ActivityUpdateTask(BrowserActivity activity, byte action) { this.action = action; this.activity = activity; }

   @Override
   public final void run() {
      BrowserActivity activity = this.activity;
      switch (this.action) {
         case 0: {
         final ArrayList visibleChannels = activity.visibleChannels;
         // The flag is set even when no valid channel is selected.
         activity.enterLongPressed = true;
            final int selected = activity.getSelectedChannelPosition();
            // Guards against a -1 selection or a position left stale after visibleChannels shrank.
            if (selected >= 0 && selected < visibleChannels.size()) {
                activity.showChannelContextPanel((MediaItem2) visibleChannels.get(selected));
            }
             return;
         }
         case 1: {
            activity.scrollChannelList(0, 0);
            activity.scrollToChannel(0);
           return;
      }
         case 3: {
            // Starts BrowserTask kind 3 only when both the static playlist cache and this
            // activity's playlists are non-empty, and kind 4 otherwise; either way the task runs
            // on the shared executor, not on this thread.
            if (BrowserActivity.cachedPlaylists != null && !BrowserActivity.cachedPlaylists.isEmpty() && !activity.playlists.isEmpty()) {
              ((ExecutorService) AppExecutors.getInstance().executor).execute(new BrowserTask(activity, (byte)3));
         }
            else {
              ((ExecutorService) AppExecutors.getInstance().executor).execute(new BrowserTask(activity, (byte)4));
        }
        return;
      }
         case 4: {
            activity.scheduleAdjustScroll();
           return;
      }
         case 5: {
            // Cleared first so that a later request can schedule another pass, even when this pass
            // returns early because the list or adapter is missing.
            activity.scrollAdjustPending = false;
            if (activity.channelList == null || activity.channelAdapter == null) {
              return;
            }
            // Child i of the list shows adapter position first-visible + i, so rows are rebound in
            // place; with a first visible position of 40 and 5 children, positions 40 to 44 are
            // rebound, and any beyond the end of visibleChannels are skipped.
            final int start = activity.channelList.getFirstVisiblePosition();
            for (int count = activity.channelList.getChildCount(), i = 0; i < count; ++i) {
               final View child = activity.channelList.getChildAt(i);
               final int pos = start + i;
               if (pos >= 0 && pos < activity.visibleChannels.size()) {
                  activity.channelAdapter.bindRow(child, pos);
             }
         }
         return;
      }
         case 2: {
            activity.programInfoCache.clear();
            // The generation is bumped before the preload starts, so the new batch carries a
            // number above every batch started earlier.
            final int gen = ++activity.guideGeneration;
          activity.preloadChannelBatch(gen);
            activity.channelAdapter.notifyDataSetChanged();
            if (activity.statusText != null) {
               activity.statusText.setText(activity.visibleChannels.size() + " channels \u00b7 guide updated");
          }
          return;
      }
         default: {
            // Any action other than 0 to 5 lands here.
            activity.updateStickyCategoryHeader(activity.categoryList.getFirstVisiblePosition());
          return;
     }
   }
}
}
