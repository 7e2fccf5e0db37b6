/*
 * Runs one deferred PlayerActivity action chosen by kind and applied to the index given at
 * construction: category selection, a mini-guide long press, channel focus, or prefetching the
 * neighbouring channels' programs into the thumbnail cache.
 */
package unnamed;

import android.util.LruCache;

import androidx.leanback.widget.BaseGridView;

import com.pelvavex.app.PlayerActivity;

import java.util.List;
import java.util.Set;

public final class PlayerCacheTask implements Runnable {
   public final byte kind;
   public final int idx;
   public final PlayerActivity occupied;

   public PlayerCacheTask(PlayerActivity activity, int index, byte kind) {
      this.kind = kind;
      this.occupied = activity;
      this.idx = index;
   }

   public final void run() {
      byte kind = this.kind;
      int i = 0;
      int index = this.idx;
      PlayerActivity activity = this.occupied;
      switch(kind) {
      case 0:
         Set sharedKeys = PlayerActivity.SHARED_KEYS;
         if (activity.focusColumn == 0) {
            BaseGridView categoryGrid = activity.categoryGrid;
            // Acts only when focusColumn is 0 and the grid's selection still equals index, so a
            // task posted for a position the user has since left does nothing.
            if (categoryGrid != null && categoryGrid.getSelectedPosition() == index) {
               activity.selectCategory(index, false);
            }
         }
         break;
      case 1:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         activity.isFullscreen = true;
         activity.handleMiniGuideLongPress(index);
         break;
      case 2:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         if (index >= 0 && activity.channelAdapter != null && index < activity.channelAdapter.items.size()) {
            activity.channelGrid.setSelectedPosition(index);
         }

         // Focus is requested even when the index was out of range and the selection was left
         // unchanged.
         activity.channelGrid.requestFocus();
         break;
      default:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         LruCache cache = activity.thumbnailCache;
         // Offsets visit index + 1 then index - 1; index 0 checks 1 and skips -1, and the last
         // index skips the position past the end.
         int[] offsets = new int[]{1, -1};

         // Prefetch the programs of the neighbouring channels
         for(; i < 2; ++i) {
            int neighbour = index + offsets[i];
            if (neighbour >= 0 && neighbour < activity.channelAdapter.items.size()) {
               ChannelEntry channel = activity.channelAdapter.getItem(neighbour);
               if (channel != null) {
                  String title = channel.id;
                  // Keyed by channel id: channels already cached are not reloaded, and an empty
                  // program list is not stored, so it is fetched again on the next run.
                  if (cache.get(title) == null) {
                     List programs = activity.getCachedPrograms(channel);
                     if (!programs.isEmpty()) {
                        cache.put(title, programs);
                     }
                  }
               }
            }
         }
      }

   }
}
