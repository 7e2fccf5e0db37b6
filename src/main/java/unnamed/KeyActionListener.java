/*
 * D-pad key listener whose mode selects one of four behaviours. Mode 0 stops focus from leaving
 * three text views in fixed directions, and modes 1 to 3 treat a confirm key in a dialog as
 * opening that dialog's item. The three constructor slots are typed loosely and cast per mode, so
 * callers must pass the matching view, dialog, activity and item for the chosen mode.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesDetailActivity;

import java.util.Set;

public final class KeyActionListener implements View.OnKeyListener {
    public final byte mode;
    public final KeyEvent.Callback first;
    public final KeyEvent.Callback second;
    public final Object third;

    /**
     * The mode is the last argument; any value above 2 behaves like the final branch in onKey.
     */
    public KeyActionListener(KeyEvent.Callback firstCallback, KeyEvent.Callback secondCallback, Object extra, byte mode) {
        this.mode = mode;
        this.first = firstCallback;
        this.second = secondCallback;
        this.third = extra;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        byte mode = this.mode;
        boolean handled = true;
        Object extra = this.third;
        KeyEvent.Callback secondCallback = this.second;
        KeyEvent.Callback firstCallback = this.first;
        switch (mode) {
            case 0:
                TextView textView = (TextView) firstCallback;
                TextView secondTextView = (TextView) secondCallback;
                TextView thirdTextView = (TextView) extra;
                Set activeTokens = PlayerActivity.activeTokens;
                // Only ACTION_DOWN (0) is examined. Returning true consumes the press so the
                // default focus search never runs: DPAD_LEFT (21) on the first view, DPAD_RIGHT
                // (22) on the second and DPAD_DOWN (20) on the third. Any other key or view
                // returns false.
                if (event.getAction() == 0) {
                    if ((view != textView || keyCode != 21) && ((view != secondTextView || keyCode != 22) && (view != thirdTextView || keyCode != 20))) {
                        handled = false;
                    }
                    return handled;
                }
                // Key-up events are never consumed in this mode.
                return false;
            case 1:
                SearchActivity searchActivity = (SearchActivity) firstCallback;
                Dialog searchDialog = (Dialog) secondCallback;
                MediaEntry result = (MediaEntry) extra;
                int noFilter = SearchActivity.NO_FILTER;
                // Keys 23, 66 and 160 are DPAD_CENTER, ENTER and NUMPAD_ENTER; the dialog is
                // dismissed before the search result is opened.
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
                    searchDialog.dismiss();
                    searchActivity.openEntry(result);
                } else {
                    handled = false;
                }
                return handled;
            case 2:
                Dialog movieDialog = (Dialog) firstCallback;
                Activity activity = (Activity) secondCallback;
                MediaEntry2 mediaItem = (MediaEntry2) extra;
                // Same confirm keys; the media entry is opened through AppUtils with the given
                // activity.
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
                    movieDialog.dismiss();
                    AppUtils.openMediaEntry(activity, mediaItem);
                } else {
                    handled = false;
                }
                return handled;
            default:
                Dialog seriesDialog = (Dialog) firstCallback;
                SeriesDetailActivity seriesActivity = (SeriesDetailActivity) secondCallback;
                PlaylistItem series = (PlaylistItem) extra;
                // Default mode: the same confirm keys open the series item through AppUtils after
                // the dialog closes.
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
                    seriesDialog.dismiss();
                    AppUtils.openPlaylistItem(seriesActivity, series);
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
