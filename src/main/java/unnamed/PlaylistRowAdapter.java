/*
 * Draws category rows for either a movie screen (kind 0) or a series screen (kind 1), depending on
 * which constructor ran. The adapter is built over a new empty list, but getView takes each row
 * from the activity's own list at the same position, so the two must stay the same length or
 * getView throws IndexOutOfBoundsException. The activity's categoryList supplies focus, selection
 * and checked state. Playlist rows are headers with their own view type and layout, a triangle
 * prefix, centred text and the theme focus colour. Other rows are plain and are highlighted when
 * checked.
 */
package unnamed;

import android.app.Activity;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class PlaylistRowAdapter extends ArrayAdapter {
  /**
   * 0 means MovieActivity and 1 means SeriesActivity. The activity casts in each method rely on
   * this matching the constructor used.
   */
  public final byte kind;
  public final Activity activity;

  public PlaylistRowAdapter(SeriesActivity seriesActivity) {
    // The row count comes from whatever is later added to this list, while row content comes from
    // seriesActivity.categories.
    super(seriesActivity, R.layout.list_item, new ArrayList());
    this.kind = (byte) 1;
    this.activity = seriesActivity;
  }

  @Override
  public final int getItemViewType(int i) {
    Activity activity = this.activity;
    // Type 0 marks a playlist header and type 1 a plain row. An out-of-range position counts as
    // plain, so this method never throws.
    boolean z = true;
    switch (kind) {
      case 0:
        MovieActivity movieActivity = (MovieActivity) activity;
        ArrayList arrayList = movieActivity.categoryItems;
        if (i < 0 || i >= arrayList.size() || !((PlaylistRef2) arrayList.get(i)).isPlaylist) {
          z = false;
        }
        if (z) {
          return 0;
        }
        return 1;
      default:
        SeriesActivity seriesActivity = (SeriesActivity) activity;
        ArrayList arrayList2 = seriesActivity.categories;
        if (i < 0 || i >= arrayList2.size() || !((PlaylistRef) arrayList2.get(i)).isPlaylist) {
          z = false;
        }
        if (z) {
          return 0;
        }
        return 1;
    }
  }

  @Override
  public final int getViewTypeCount() {
    switch (kind) {
      case 0:
        // Two types keep recycled header views and plain views in separate pools, because each
        // comes from a different layout.
        return 2;
      default:
        return 2;
    }
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {
    TextView textView;
    String strConcat;
    boolean focused;
    boolean checked;
    Activity activity = this.activity;
    switch (kind) {
      case 0:
        MovieActivity movieActivity = (MovieActivity) activity;
        PlaylistRef2 playlistRef2 = (PlaylistRef2) movieActivity.categoryItems.get(i);
        // A recycled TextView is reused as it is, and the layout choice matters only when
        // inflating. Because getItemViewType splits the pools, the recycled view already matches
        // the row's kind.
        if (view instanceof TextView) {
          textView = (TextView) view;
        } else {
          textView = (TextView) LayoutInflater.from(movieActivity).inflate(playlistRef2.isPlaylist ? R.layout.item_playlist_header : R.layout.list_item, viewGroup, false);
        }
        boolean z2 = playlistRef2.isPlaylist;
        String str4 = playlistRef2.title;
        if (z2) {
          // A header gets a down triangle when isDefault is true and a right triangle otherwise,
          // followed by two spaces. For example, "Drama" with isDefault set becomes "▾  Drama".
          strConcat = new StringBuilder(playlistRef2.isDefault ? "▾  " : "▸  ").append(str4).toString();
        } else {
          strConcat = str4;
        }
        // Only the first star is coloured, using the palette entry at the theme's focus index. For
        // example, in "▸  ★ Fav" the star is at index 3, so the span covers 3 to 4.
        if (strConcat.contains("★")) {
          int iIndexOf = strConcat.indexOf(9733);
          SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strConcat);
          spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(movieActivity)]), iIndexOf, iIndexOf + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          textView.setText(spannableStringBuilder);
        } else {
          textView.setText(strConcat);
        }
        // Fall back to the checked row when nothing is selected.
        int iGetSelectedItemPosition = movieActivity.categoryList.getSelectedItemPosition();
        if (iGetSelectedItemPosition < 0) {
          iGetSelectedItemPosition = movieActivity.categoryList.getCheckedItemPosition();
        }
        // A row counts as focused only while the list itself has focus and the row is at the
        // selected position, or at the checked position when nothing is selected.
        focused = movieActivity.categoryList.hasFocus() && i == iGetSelectedItemPosition;
        checked = i == movieActivity.categoryList.getCheckedItemPosition();
        // A focused row gets a transparent background. Otherwise headers and the checked row get
        // the selected-row drawable, and the rest stay transparent.
        if (focused) {
          textView.setBackgroundResource(android.R.color.transparent);
        } else if (z2 || checked) {
          textView.setBackgroundResource(R.drawable.ui_row_selected);
        } else {
          textView.setBackgroundResource(android.R.color.transparent);
        }
        // Gravity 17 is CENTER and 16 is CENTER_VERTICAL, so headers are centred and plain rows
        // are start-aligned.
        textView.setGravity(z2 ? 17 : 16);
        // Colour priority runs from focused (primary), to header (palette focus colour), to
        // checked (primary), to everything else (secondary).
        textView.setTextColor(focused ? movieActivity.getColor(R.color.ui_text_primary) : z2 ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(movieActivity)] : checked ? movieActivity.getColor(R.color.ui_text_primary) : movieActivity.getColor(R.color.ui_text_secondary));
        return textView;
      default:
        SeriesActivity seriesActivity = (SeriesActivity) activity;
        // Same steps as the movie branch, reading seriesActivity.categories and PlaylistRef
        // instead.
        PlaylistRef playlistRef = (PlaylistRef) seriesActivity.categories.get(i);
        if (view instanceof TextView) {
          textView = (TextView) view;
        } else {
          textView = (TextView) LayoutInflater.from(seriesActivity).inflate(playlistRef.isPlaylist ? R.layout.item_playlist_header : R.layout.list_item, viewGroup, false);
        }
        boolean z3 = playlistRef.isPlaylist;
        String str5 = playlistRef.title;
        if (z3) {
          // Here isLocal, not isDefault, picks the down triangle.
          strConcat = new StringBuilder(playlistRef.isLocal ? "▾  " : "▸  ").append(str5).toString();
        } else {
          strConcat = str5;
        }
        if (strConcat.contains("★")) {
          int iIndexOf2 = strConcat.indexOf(9733);
          SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(strConcat);
          spannableStringBuilder2.setSpan(new ForegroundColorSpan(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(seriesActivity)]), iIndexOf2, iIndexOf2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          textView.setText(spannableStringBuilder2);
        } else {
          textView.setText(strConcat);
        }
        // Fall back to the checked row when nothing is selected.
        int iGetSelectedItemPosition2 = seriesActivity.categoryList.getSelectedItemPosition();
        if (iGetSelectedItemPosition2 < 0) {
          iGetSelectedItemPosition2 = seriesActivity.categoryList.getCheckedItemPosition();
        }
        // Focus follows the same fallback to the checked row as in the movie branch.
        focused = seriesActivity.categoryList.hasFocus() && i == iGetSelectedItemPosition2;
        checked = i == seriesActivity.categoryList.getCheckedItemPosition();
        if (focused) {
          textView.setBackgroundResource(android.R.color.transparent);
        } else if (z3 || checked) {
          textView.setBackgroundResource(R.drawable.ui_row_selected);
        } else {
          textView.setBackgroundResource(android.R.color.transparent);
        }
        textView.setGravity(z3 ? 17 : 16);
        // Same colour order as the movie branch: focused, header, checked, then secondary.
        textView.setTextColor(focused ? seriesActivity.getColor(R.color.ui_text_primary) : z3 ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(seriesActivity)] : checked ? seriesActivity.getColor(R.color.ui_text_primary) : seriesActivity.getColor(R.color.ui_text_secondary));
        return textView;
    }
  }

  public PlaylistRowAdapter(MovieActivity movieActivity) {
    // Kind 0 makes getView read movieActivity.categoryItems as PlaylistRef2 rows.
    super(movieActivity, R.layout.list_item, new ArrayList());
    this.kind = (byte) 0;
    this.activity = movieActivity;
  }
}
