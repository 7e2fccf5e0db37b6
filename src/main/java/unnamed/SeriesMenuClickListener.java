/*
 * Click handler for a SeriesActivity whose action byte picks the response. Action 0 opens search,
 * 1 shows a sort-order dialog and 2 toggles the selected series on the watchlist. Action 3 and any
 * other value call persistSeriesMeta. For the favorites category, the sort dialog reads
 * series_wl_sort_order and uses the watchlist labels and listener; otherwise it reads
 * series_sort_order and passes the category to its listener. Both dialogs preselect the saved
 * choice.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class SeriesMenuClickListener implements View.OnClickListener {

    public final byte action;
    public final SeriesActivity activity;

    public SeriesMenuClickListener(SeriesActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final SeriesActivity a = this.activity;
        switch (this.action) {
            case 0:
                a.startActivity(new Intent(a, SearchActivity.class));
                return;
            case 1:
                String cat = a.selectedCategoryId();
                // Putting the constant first means a null category falls through to the regular
                // sort branch.
                if ("favorites".equals(cat)) {
                    SharedPreferences prefs = a.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
                    // Saved sort defaults to 0 and serves as the preselected index, so it must be
                    // a valid index into the label array.
                    int savedSort = prefs.getInt("series_wl_sort_order", 0);
                    DialogInterface.OnClickListener sortChooser = new DialogClickListener(a, (byte) 2);
                    UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(a, R.style.AppDialogTheme)
                        .setTitle("Watchlist Sort Order")
                        .setSingleChoiceItems(Preconditions.watchlistSortLabels, savedSort, sortChooser), "Cancel", null, savedSort);
                } else {
                    SharedPreferences prefs = a.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
                    int savedSort = prefs.getInt("series_sort_order", 0);
                    // The current category is passed to the listener, unlike the watchlist branch.
                    DialogInterface.OnClickListener sortChooser = new DialogChoiceListener(a, cat, (byte) 12);
                    UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(a, R.style.AppDialogTheme)
                        .setTitle("TV Shows Sort Order")
                        .setSingleChoiceItems(Preconditions.seriesSortLabels, savedSort, sortChooser), "Cancel", null, savedSort);
                }
                return;
            case 2:
                // With no series selected, the click does nothing.
                if (!a.selectedSeriesId.isEmpty()) {
                    PlaylistItem item = null;
                    ArrayList items = a.seriesItems;
                    int size = items.size();
                    // Linear search for the first item whose id matches; if none matches, nothing
                    // changes.
                    for (int i = 0; i < size; i++) {
                        PlaylistItem candidate = (PlaylistItem) items.get(i);
                        if (candidate.id.equals(a.selectedSeriesId)) {
                            item = candidate;
                            break;
                        }
                    }
                    if (item != null) {
                        String sid = item.id;
                        // isFav is the new state, the opposite of the current one; a series
                        // already on the watchlist gives false and is removed, and the icon and
                        // HUD show the removal.
                        boolean isFav = !Preconditions.isFavorite(a, sid);
                        Preconditions.setFavorite(a, sid, isFav);
                        a.setFavoriteIcon(isFav);
                        HudToast.showWatchlistHud(a, item.name, isFav);
                        // When the watchlist is the visible category, it is reloaded so the list
                        // reflects the toggle.
                        if ("favorites".equals(a.selectedCategoryId())) {
                            a.loadCategory("favorites");
                        }
                    }
                }
                return;
            case 3:
                a.persistSeriesMeta();
                return;
            default:
                a.persistSeriesMeta();
        }
    }
}
