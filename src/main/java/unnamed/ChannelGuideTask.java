/*
 * Runnable that carries one of two jobs, chosen by which constructor built it. Kind 0 re-aligns a
 * row of a BrowserActivity channel list to a wanted top offset and animates the guide to match.
 * Kind 1 writes a channels/movies/series summary into an ItemViews badge. The three int fields are
 * reused, so their meaning depends on kind.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class ChannelGuideTask implements Runnable {
   /**
    * 0 comes from the BrowserActivity constructor and 1 from the ItemViews one; run casts target
    * to match, so kind and target type must agree.
    */
   public final byte kind;
   public final int count;
   public final int position;
   public final int offset;
   public final Object target;

   public ChannelGuideTask(BrowserActivity target, int count, int position, int offset) {
      this.kind = (byte)0;
      this.target = target;
      this.count = count;
      this.position = position;
      this.offset = offset;
   }

   public ChannelGuideTask(int count, int position, int offset, ItemViews target) {
      this.kind = (byte)1;
      this.count = count;
      this.position = position;
      this.offset = offset;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         BrowserActivity activity = (BrowserActivity)this.target;
         int token = this.count;
         int itemPosition = this.position;
         int targetTop = this.offset;
         ArrayList items = BrowserActivity.cachedPlaylists;
         // count holds the scroll token captured when the task was built; once the activity's
         // token differs, this task does nothing.
         if (token != activity.scrollToken) {
            return;
         }

         // The checked position is the fallback when nothing is selected. The task goes on only
         // when there is no selection or the selection is still this row.
         int selected = activity.channelList.getSelectedItemPosition();
         if (selected < 0) {
            selected = activity.channelList.getCheckedItemPosition();
         }

         if (selected >= 0 && selected != itemPosition) {
            return;
         }

         // Converts the adapter position to a child index among the visible rows; a row that is
         // off screen gives null.
         int childIndex = itemPosition - activity.channelList.getFirstVisiblePosition();
         View child;
         if (childIndex >= 0 && childIndex < activity.channelList.getChildCount()) {
            child = activity.channelList.getChildAt(childIndex);
         } else {
            child = null;
         }

         if (child != null && activity.channelList.getHeight() > 0) {
            int top = child.getTop();
            // Tolerance is 4 dp in pixels, e.g. density 2.0 gives 8 px, so a row at top 100 with
            // target 106 only animates to 100, while a target of 120 forces a reposition first.
            int tolerance = Math.round(activity.getResources().getDisplayMetrics().density * 4.0F);
            if (Math.abs(top - targetTop) > tolerance) {
               activity.channelList.setSelectionFromTop(itemPosition, targetTop);
               activity.animateGuideTranslation(targetTop, true);
               return;
            }

            activity.animateGuideTranslation(top, false);
            return;
         }

         // With no laid-out row or a zero-height list, the position is set without any animation.
         activity.channelList.setSelectionFromTop(itemPosition, targetTop);
         return;
      }
      default: {
         int channels = this.count;
         int movies = this.position;
         int series = this.offset;
         ItemViews views = (ItemViews)this.target;
         // Locale.US makes %,d group digits with commas. Example: 1200 channels, 0 movies and 35
         // series gives "1,200 Channels  •  35 Series  •  EPG Ready"; a zero count drops its part,
         // but channels always appear.
         Locale locale = Locale.US;
         Object[] args = new Object[]{channels};
         StringBuilder text = new StringBuilder(String.format(locale, "%,d Channels", args));
         if (movies > 0) {
            text.append("  •  ");
            text.append(String.format(locale, "%,d Movies", movies));
         }

         if (series > 0) {
            text.append("  •  ");
            text.append(String.format(locale, "%,d Series", series));
         }

         text.append("  •  EPG Ready");
         views.badge.setText(text.toString());
      }
      }
   }
}
