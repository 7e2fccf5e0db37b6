/*
 * List action meant to be posted. Kind 1 gives the list focus. Kinds 0 and 2 and the default
 * branch each scroll the list so its current row sits at the top. Those three branches share one
 * rule: use the checked position, fall back to the selected position when nothing is checked, and
 * leave the list unchanged when both are negative.
 */
package unnamed;

import android.widget.ListView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class ListScrollRunnable implements Runnable {
    public final byte kind;
    public final ListView listView;

    public ListScrollRunnable(ListView listView, byte kind) {
        this.kind = kind;
        this.listView = listView;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ListView listView = this.listView;
        switch (kind) {
            case 0:
                ArrayList list = BrowserActivity.cachedPlaylists;
                int checkedPosition = listView.getCheckedItemPosition();
                // getCheckedItemPosition returns INVALID_POSITION (-1) when no row is checked or
                // the list has no single-choice mode, so the selection is tried next.
                if (checkedPosition < 0) {
                    checkedPosition = listView.getSelectedItemPosition();
                }
                if (checkedPosition >= 0) {
                    // Offset 0 puts the row flush with the list's top edge; a checked row 12
                    // becomes the first visible row.
                    listView.setSelectionFromTop(checkedPosition, 0);
                    break;
                }
                break;
            case 1:
                listView.requestFocus();
                break;
            case 2:
                Pattern moviePattern = MovieActivity.YEAR_PATTERN;
                int moviePosition = listView.getCheckedItemPosition();
                // Same checked-then-selected fallback as the browser list.
                if (moviePosition < 0) {
                    moviePosition = listView.getSelectedItemPosition();
                }
                if (moviePosition >= 0) {
                    listView.setSelectionFromTop(moviePosition, 0);
                    break;
                }
                break;
            default:
                Pattern seriesPattern = SeriesActivity.yearPattern;
                int seriesPosition = listView.getCheckedItemPosition();
                // Same fallback again, applied to the series list.
                if (seriesPosition < 0) {
                    seriesPosition = listView.getSelectedItemPosition();
                }
                if (seriesPosition >= 0) {
                    listView.setSelectionFromTop(seriesPosition, 0);
                    break;
                }
                break;
        }
    }
}
