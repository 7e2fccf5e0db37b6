/*
 * One scroll listener class serves two roles on the browser activity, chosen by the kind byte.
 * Kind 0 only keeps the sticky category header in step with the first visible row. Any other kind
 * drives the channel guide: it prefetches programme data around the middle of the visible rows,
 * moves the guide selector to the selected row, and sets the activity's uiBusy flag while the list
 * is moving.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class BrowserScrollListener implements AbsListView.OnScrollListener {
    public final byte kind;
    public final BrowserActivity activity;

    public BrowserScrollListener(BrowserActivity browserActivity, byte b) {
        this.kind = b;
        this.activity = browserActivity;
    }

    private final void noOp(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                BrowserActivity browserActivity = this.activity;
                ArrayList arrayList = BrowserActivity.cachedPlaylists;
                browserActivity.updateStickyCategoryHeader(i);
                return;
            default:
                // With no visible rows there is nothing to prefetch or align, so the guide path
                // stops here.
                if (i2 <= 0) {
                    return;
                }
                // i5 is the centre of the visible window: first row 20 with 10 visible gives 25. A
                // new prefetch starts only once the centre has moved at least 5 rows from the last
                // one, so small scrolls don't send a request on every callback.
                int i4 = i2 / 2;
                int i5 = i4 + i;
                ArrayList arrayList2 = BrowserActivity.cachedPlaylists;
                if (Math.abs(i5 - this.activity.lastScrollIndex) >= 5) {
                    this.activity.lastScrollIndex = i5;
                    if (!this.activity.visibleChannels.isEmpty()) {
                        // The batch runs from 10 rows before the centre to 35 rows after it,
                        // clamped to the list. With centre 25 and 100 channels that is indices 15
                        // to 59, because the subList end is exclusive. The slice is copied so the
                        // batch does not track later changes to visibleChannels.
                        int max = Math.max(0, i5 - 10);
                        int min = Math.min(this.activity.visibleChannels.size(), i5 + 35);
                        this.activity.prefetchEpgBatch(new ArrayList<>(this.activity.visibleChannels.subList(max, min)), this.activity.guideTimeOffset, this.activity.guideGeneration);
                    }
                }
                // A negative position means the list reports no selection, so the activity's
                // remembered index is used instead.
                int selectedItemPosition = this.activity.channelList.getSelectedItemPosition();
                if (selectedItemPosition < 0) {
                    selectedItemPosition = this.activity.selectedChannelIndex;
                }
                // getChildAt counts only rows that are laid out, so the adapter position is turned
                // into a child index. A row off screen, or a selector that is missing or not
                // VISIBLE (0), leaves the guide where it is.
                int i6 = selectedItemPosition - i;
                if (i6 < 0 || i6 >= this.activity.channelList.getChildCount() || this.activity.guideSelector == null || this.activity.guideSelector.getVisibility() != 0) {
                    return;
                }
                View childAt = this.activity.channelList.getChildAt(i6);
                if (childAt != null) {
                    this.activity.animateGuideTranslation(childAt.getTop(), false);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // States 1 and 2 (touch scroll and fling) mark the UI busy. Idle (0) clears the
                // flag and asks the activity to adjust the scroll.
                if (i != 2 && i != 1) {
                    if (i == 0) {
                        this.activity.uiBusy = false;
                        this.activity.scheduleAdjustScroll();
                        return;
                    }
                    return;
                }
                this.activity.uiBusy = true;
                return;
        }
    }
}
