/*
 * Packages a target, an int and two arguments so they can be passed as a ListenerSet event, a
 * Consumer or a list-update callback. invoke forwards them with the listener to one of two static
 * DefaultAnalyticsCollector methods, chosen by kind. accept forwards an event dispatcher's load
 * data to a MediaSourceEventListener. onListUpdated treats target as a SearchActivity and merges
 * search results only while that search is still current.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class ListenerEventTask implements ListenerSet.Event, Consumer, ListListener {
    /**
     * Passed through unchanged by invoke and accept; onListUpdated compares it with the activity's
     * current search generation.
     */
    public final int index;
    public final byte kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    /**
     * Argument order is target, index, arg1, arg2; the load-event constructor takes the index
     * last.
     */
    public ListenerEventTask(Object obj, int i, Object obj2, Object obj3, byte b) {
        this.kind = b;
        this.target = obj;
        this.index = i;
        this.arg1 = obj2;
        this.arg2 = obj3;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        byte b = this.kind;
        Object obj2 = this.arg1;
        Object obj3 = this.target;
        // Kind 0 carries two Player.PositionInfo values; other kinds carry a LoadEventInfo and a
        // MediaLoadData.
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.O((AnalyticsListener.EventTime) obj3, this.index, (Player.PositionInfo) obj2, (Player.PositionInfo) this.arg2, (AnalyticsListener) obj);
                break;
            default:
                DefaultAnalyticsCollector.q((AnalyticsListener.EventTime) obj3, (LoadEventInfo) obj2, (MediaLoadData) this.arg2, this.index, (AnalyticsListener) obj);
                break;
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaSourceEventListener.EventDispatcher.c((MediaSourceEventListener.EventDispatcher) this.target, (LoadEventInfo) this.arg1, (MediaLoadData) this.arg2, this.index, (MediaSourceEventListener) obj);
    }

    @Override
    public final void onListUpdated(List list) {
        int i = this.index;
        Object obj = this.target;
        Object obj2 = this.arg1;
        Object obj3 = this.arg2;
        int i2 = SearchActivity.NO_FILTER;
        SearchActivity searchActivity = (SearchActivity) obj;
        // Stale results are dropped: the expanded search must still be open, no newer search may
        // have started, and the trimmed input must still equal the query in arg1.
        if (searchActivity.expandedOpen && i == searchActivity.searchGeneration && ((String) obj2).equals(searchActivity.searchInput.getText().toString().trim())) {
            // The LinkedHashSet drops duplicates and keeps order, with the new list first and then
            // the earlier results in arg2; e.g. [a, b] plus {b, c} gives [a, b, c].
            LinkedHashSet linkedHashSet = new LinkedHashSet(list);
            linkedHashSet.addAll((LinkedHashSet) obj3);
            searchActivity.runOnUiThread(new ActionRunnable(searchActivity, i, new ArrayList(linkedHashSet), (byte) 6));
        }
    }

    public ListenerEventTask(Object obj, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i, byte b) {
        this.kind = b;
        this.target = obj;
        this.arg1 = loadEventInfo;
        this.arg2 = mediaLoadData;
        this.index = i;
    }
}
