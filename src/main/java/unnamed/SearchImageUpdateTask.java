/*
 * Calls SearchActivity.hideFallbackIfLoaded with the stored item, poster view and title view.
 * Whatever mode value is given, run makes that same call. The activity argument to the constructor
 * is not kept.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.SearchActivity;

public final class SearchImageUpdateTask implements Runnable {
    public final byte mode;
    public final MediaEntry presenter;
    public final ImageView poster;
    public final TextView titleView;

    public SearchImageUpdateTask(SearchActivity activity, MediaEntry searchItem, ImageView imageView, TextView textView, byte b) {
        this.mode = (byte) b;
        this.presenter = searchItem;
        this.poster = imageView;
        this.titleView = textView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SearchActivity.hideFallbackIfLoaded(this.presenter, this.poster, this.titleView);
                return;
            case 1:
                SearchActivity.hideFallbackIfLoaded(this.presenter, this.poster, this.titleView);
                return;
            case 2:
                SearchActivity.hideFallbackIfLoaded(this.presenter, this.poster, this.titleView);
                return;
            default:
                SearchActivity.hideFallbackIfLoaded(this.presenter, this.poster, this.titleView);
                return;
        }
    }
}
