/*
 * Holds four untyped objects and uses them in one of two ways. For onItemsLoaded they are a search
 * screen, a thumbnail image, a fallback text view and a focus view. For create they are
 * track-selector parameters, a string, an int array and a point. Each path casts the fields to its
 * own types, so an instance works only for the interface whose types it was built with.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.pelvavex.app.SearchActivity;

import java.util.List;

public final class SearchThumbnailBinder implements DefaultTrackSelector.TrackInfo.Factory, ItemsCallback {
  public final Object activity;
  public final Object thumbnailView;
  public final Object titleView;
  public final Object focusView;

  public SearchThumbnailBinder(Object obj, Object obj2, Object obj3, Object obj4) {
    this.activity = obj;
    this.thumbnailView = obj2;
    this.titleView = obj3;
    this.focusView = obj4;
  }

  @Override
  public final void onItemsLoaded(List list) {
    SearchActivity searchActivity = (SearchActivity) this.activity;
    ImageView imageView = (ImageView) this.thumbnailView;
    TextView textView = (TextView) this.titleView;
    View view = (View) this.focusView;
    int i = SearchActivity.NO_FILTER;
    // Does nothing for a null or empty list, or when the image or text view is missing. Only the
    // first entry is used.
    if (list == null || list.isEmpty() || imageView == null || textView == null) {
      return;
    }
    ThumbnailEntry thumbnailEntry = (ThumbnailEntry) list.get(0);
    // With a bitmap, it shows the image and hides the text (8 is View.GONE). It copies the image
    // into heroArtwork only while the focus view has focus.
    if (thumbnailEntry.thumbnail != null) {
      imageView.setImageBitmap(thumbnailEntry.thumbnail);
      textView.setVisibility(8);
      if (view.hasFocus()) {
        ImageView imageView2 = searchActivity.heroArtwork;
        if (imageView2 != null) {
          imageView2.setImageBitmap(thumbnailEntry.thumbnail);
          return;
        }
        return;
      }
      return;
    }
    // Without a bitmap, the entry's url is shown as text (0 is View.VISIBLE), and the image view
    // keeps whatever it showed before.
    textView.setText(thumbnailEntry.url);
    textView.setVisibility(0);
  }

  @Override
  public final List create(int i, TrackGroup trackGroup, int[] iArr) {
    // Casts the four fields and passes them, with the track-group arguments, to
    // DefaultTrackSelector.e, returning its list.
    return DefaultTrackSelector.e(
        (DefaultTrackSelector.Parameters) this.activity,
        (String) this.thumbnailView,
        (int[]) this.titleView,
        (Point) this.focusView,
        i,
        trackGroup,
        iArr);
  }
}
