/*
 * One class plays three roles, chosen by kind. Kind 0 delivers a media item transition to
 * analytics listeners. Kind 2 delivers a position change with its reason to player listeners. Kind
 * 1 receives suggestion results for SearchActivity and applies them only if that search is still
 * current, rerunning the search with focus and scroll kept.
 */
package unnamed;

import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.pelvavex.app.SearchActivity;

import java.util.List;

public final class SearchResultsEvent implements ListenerSet.Event, ListListener {
   public final byte kind;
   /**
    * Event reason for kinds 0 and 2, search generation for kind 1.
    */
   public final int index;
   public final Object first;
   public final Object second;

   public SearchResultsEvent(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
      this.kind = (byte)0;
      this.first = eventTime;
      this.second = mediaItem;
      this.index = reason;
   }

   public SearchResultsEvent(SearchActivity activity, int generation, String query) {
      this.kind = (byte)1;
      this.first = activity;
      this.index = generation;
      this.second = query;
   }

   public SearchResultsEvent(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
      this.kind = (byte)2;
      this.index = reason;
      this.first = oldPosition;
      this.second = newPosition;
   }

   @Override
   public void invoke(Object listener) {
      // Kind 0 goes to the analytics collector; every other kind is treated as a position-change
      // event for a Player.Listener.
      switch(this.kind) {
      case 0:
         DefaultAnalyticsCollector.m0((AnalyticsListener.EventTime)this.first, (MediaItem)this.second, this.index, (AnalyticsListener)listener);
         break;
      default:
         Player.PositionInfo oldPosition = (Player.PositionInfo)this.first;
         Player.PositionInfo newPosition = (Player.PositionInfo)this.second;
         Player.Listener playerListener = (Player.Listener)listener;
         SimpleBasePlayer.C(this.index, oldPosition, newPosition, playerListener);
      }
   }

   @Override
   public void onListUpdated(List results) {
      SearchActivity activity = (SearchActivity)this.first;
      int generation = this.index;
      String query = (String)this.second;
      int noFilter = SearchActivity.NO_FILTER;
      // Results are applied only when their generation matches the activity's current one and the
      // query still equals the input text; otherwise they are dropped.
      if (generation == activity.searchGeneration && query.equals(activity.searchInput.getText().toString())) {
         activity.suggestionTerms.clear();
         activity.suggestionTerms.addAll(results);
         // Results are rerun only when this query was the last one searched; the focused card key
         // and scroll offset are read before runSearch and passed to focusCardByKey afterwards.
         if (query.equals(activity.lastQuery)) {
            String focusedKey = activity.focusedCardKey();
            View scroll = activity.resultsScroll;
            int scrollY;
            if (scroll != null) {
               scrollY = scroll.getScrollY();
            } else {
               // Without a results scroll view the offset restored is 0.
               scrollY = 0;
            }

            activity.runSearch();
            if (focusedKey != null) {
               activity.focusCardByKey(scrollY, focusedKey);
            }
         }
      }
   }
}
