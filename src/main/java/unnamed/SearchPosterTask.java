/*
 * Runs one of three poster actions for a search result, chosen by the mode byte, typically posted
 * to run later. Mode 0 loads the fallback poster. The other modes apply the given poster URL only
 * if the image view still belongs to the item, judged by its tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.SearchActivity;

public final class SearchPosterTask implements Runnable {
    public final byte mode;
    public final SearchActivity activity;
    public final MediaEntry item;
    public final ImageView image;
    public final TextView titleView;
    public final String posterUrl;

    public SearchPosterTask(SearchActivity activity, MediaEntry item, ImageView image, TextView titleView,
            String posterUrl, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
        this.image = image;
        this.titleView = titleView;
        this.posterUrl = posterUrl;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        String posterUrl = this.posterUrl;
        TextView titleView = this.titleView;
        ImageView image = this.image;
        MediaEntry item = this.item;
        SearchActivity activity = this.activity;
        switch (mode) {
            case 0:
                int filter = SearchActivity.NO_FILTER;
                // The fallback load runs without checking the image's tag.
                activity.loadFallbackPoster(item, image, titleView, posterUrl);
                return;
            case 1:
                int filter2 = SearchActivity.NO_FILTER;
                // Mode 1 applies the poster when the image is still tagged with this item's id
                // or has no tag. A view rebound to another item is left alone.
                if (item.id.equals(image.getTag()) || image.getTag() == null) {
                    activity.applyPosterUrl(item, image, titleView, posterUrl);
                }
                return;
            default:
                int filter3 = SearchActivity.NO_FILTER;
                // Unlike mode 1, an untagged image is not updated here; only an exact id match
                // applies the poster.
                if (item.id.equals(image.getTag())) {
                    activity.applyPosterUrl(item, image, titleView, posterUrl);
                    return;
                }
                return;
        }
    }
}
