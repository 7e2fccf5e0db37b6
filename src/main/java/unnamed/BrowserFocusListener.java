/*
 * Reacts to focus changes on views of a BrowserActivity, with the type byte picking one of four
 * behaviours. Each branch reads and changes the activity's public fields and calls its methods, so
 * it relies on that activity's state: the selected channel, the sidebar rail, the resume time and
 * the adapters.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class BrowserFocusListener implements View.OnFocusChangeListener {
  public final byte type;
  public final BrowserActivity activity;

  public BrowserFocusListener(BrowserActivity activity, byte type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    byte type = this.type;
    BrowserActivity activity = this.activity;
    switch (type) {
      case 0:
        ArrayList placeholders = activity.categoryItems;
        if (hasFocus) {
          // Gaining focus hides the sidebar before the selector and channel row are updated.
          activity.hideSidebarForPlayback();
        }
        View existingView = activity.guideSelector;
        if (existingView != null) {
          int visibility = hasFocus ? View.VISIBLE : View.INVISIBLE;
          existingView.setVisibility(visibility);
        }
        int focusedPos = activity.getSelectedChannelPosition();
        // A negative position means no channel is selected, so nothing is scrolled or styled. The
        // selector's visibility has already been set by this point.
        if (focusedPos < 0) {
          return;
        }
        if (hasFocus) {
          activity.scrollToChannel(focusedPos);
        }
        activity.styleChannelItem(focusedPos, hasFocus);
        return;
      case 1:
        ArrayList list = activity.categoryItems;
        if (hasFocus) {
          // Focus that arrives within 650 ms of the last resume is sent on instead of kept. For
          // example, resumed at 10000 and focused at 10400 gives 400 < 650. The category list
          // drops focus and the channel list takes it if it has channels.
          long fromTime = SystemClock.uptimeMillis() - activity.lastResumeMillis;
          if (fromTime < 650) {
            activity.categoryList.clearFocus();
            if (!activity.visibleChannels.isEmpty()) {
              activity.channelList.requestFocus();
            }
            return;
          }
          if (activity.sidebarRail.getVisibility() != View.VISIBLE) {
            activity.showSidebarRail();
          }
        }
        View view = activity.liveCategorySelector;
        if (view != null) {
          // The selector shows only while focused and while the category adapter has at least one
          // item; an empty adapter keeps it invisible.
          int categoryVisibility = hasFocus && activity.categoryAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE;
          view.setVisibility(categoryVisibility);
        }
        activity.categoryAdapter.notifyDataSetChanged();
        return;
      case 2:
        ArrayList postList = activity.categoryItems;
        BrowserActivity host = activity;
        // Posting defers the task until after this focus callback returns, running it on the
        // view's message queue.
        v.post(new BrowserTask(host, (byte) 23));
        return;
      default:
        ArrayList adapterList = activity.categoryItems;
        if (activity.epgAdapter != null) {
          activity.epgAdapter.notifyDataSetChanged();
          return;
        }
        return;
    }
  }
}
