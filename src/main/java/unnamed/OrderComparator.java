/*
 * Comparator ordering items by the position of their id in a given list. The mode picks the item
 * type: MediaEntry2, JSONObject or PlaylistItem. Ids missing from the list sort after listed ones.
 * Only the PlaylistItem mode breaks ties, by case-insensitive name.
 */
package unnamed;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class OrderComparator implements Comparator {

   /**
    * 0 compares MediaEntry2, 1 compares JSONObject, any other value compares PlaylistItem; the
    * elements must match or the casts fail.
    */
   public final byte sortMode;

   public final ArrayList order;

   public OrderComparator(ArrayList order, byte sortMode) {
      this.sortMode = sortMode;
      this.order = order;
   }

   @Override
   public final int compare(Object left, Object right) {
      byte mode = this.sortMode;
      ArrayList order = this.order;
      switch(mode) {
      case 0: {
         MediaEntry2 first = (MediaEntry2)left;
         MediaEntry2 second = (MediaEntry2)right;
         Pattern yearPattern = MovieActivity.YEAR_PATTERN;
         // indexOf is a linear scan, so each comparison costs O(order size). Unlisted ids get
         // Integer.MAX_VALUE, so two unlisted items compare equal.
         int firstIndex = order.indexOf(first.id);
         if (firstIndex < 0) {
            firstIndex = Integer.MAX_VALUE;
         }

         int secondIndex = order.indexOf(second.id);
         if (secondIndex < 0) {
            secondIndex = Integer.MAX_VALUE;
         }

         return Integer.compare(firstIndex, secondIndex);
      }
      case 1: {
         JSONObject first = (JSONObject)left;
         JSONObject second = (JSONObject)right;
         // A missing "id" becomes the empty string, which is placed only if the order list
         // contains it.
         String firstId = first.optString("id", "");
         String secondId = second.optString("id", "");
         int firstIndex = order.indexOf(firstId);
         int secondIndex = order.indexOf(secondId);
         int result = -1;
         // Traced outcomes: both unlisted give 0, only the first unlisted gives 1, and only the
         // second unlisted keeps -1. Otherwise positions decide, e.g. order [a, b] puts "b" before
         // unlisted "c".
         if (firstIndex == -1 && secondIndex == -1) {
            result = 0;
         } else if (firstIndex == -1) {
            result = 1;
         } else if (secondIndex != -1) {
            result = Integer.compare(firstIndex, secondIndex);
         }

         return result;
      }
      default: {
         PlaylistItem first = (PlaylistItem)left;
         PlaylistItem second = (PlaylistItem)right;
         Pattern yearPattern = SeriesActivity.yearPattern;
         int firstIndex = order.indexOf(first.id);
         int secondIndex = order.indexOf(second.id);
         if (firstIndex < 0) {
            // 999999 marks unlisted items so they sort after listed ones.
            firstIndex = 999999;
         }

         if (secondIndex < 0) {
            secondIndex = 999999;
         }

         if (firstIndex != secondIndex) {
            return Integer.compare(firstIndex, secondIndex);
         }

         // Equal positions, including two unlisted items, fall back to name, e.g. "apple" before
         // "Banana".
         return first.name.compareToIgnoreCase(second.name);
      }
      }
   }
}
