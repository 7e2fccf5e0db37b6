package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.SeriesActivity;

/**
 * Series screen list clicks. Kind 0 handles clicks in the category list. Any other kind opens
 * details for the clicked series.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final byte kind;
    public final SeriesActivity activity;

    public ItemClickListener(SeriesActivity seriesActivity, byte b) {
        this.kind = b;
        this.activity = seriesActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SeriesActivity seriesActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The position indexes categories directly, so that list must stay in step with
                // the adapter.
                if (i < 0 || i >= seriesActivity.categories.size()) return;
                PlaylistRef playlistRef = seriesActivity.categories.get(i);
                // Playlist rows only expand or collapse; they load nothing.
                if (playlistRef.isPlaylist) {
                    seriesActivity.toggleSection(playlistRef.playlistName);
                    return;
                }
                // The pending delayed selection is cancelled first so it cannot run after this
                // load has started.
                if (seriesActivity.pendingSelection != null) {
                    seriesActivity.selectionHandler.removeCallbacks(seriesActivity.pendingSelection);
                    seriesActivity.pendingSelection = null;
                }
                seriesActivity.loadCategory(playlistRef.uri);
                // The category pane stops taking space, and the grid takes focus.
                seriesActivity.categoryPane.setVisibility(View.GONE);
                seriesActivity.contentPane.hideAll();
                seriesActivity.seriesGrid.requestFocus();
                seriesActivity.seriesGrid.requestLayout();
                return;
            default:
                // The position indexes seriesItems directly, so that list must match what the
                // adapter shows.
                if (i < 0 || i >= seriesActivity.seriesItems.size()) return;
                seriesActivity.openSeriesDetail(seriesActivity.seriesItems.get(i));
        }
    }
}
