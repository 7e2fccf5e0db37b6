/*
 * Routes item-selection events from several list and grid screens to the activity that owns them,
 * choosing a branch by kind and then by a mode byte held in the target object. Category branches
 * delay the content load by posting a replaceable task on the activity's handler, mark the row,
 * and post a scroll task tagged with a freshly incremented generation counter. Grid branches move
 * the highlight from the previous index to the new one and then show the chosen entry. The target
 * must match kind: 0 needs a BrowserCallback, 1 a MovieActivityRef, 2 a RecordingsActivity, and
 * every other value a SeriesCommand, or the first selection throws ClassCastException.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Fixed at construction; values 0, 1 and 2 pick the browser, movie and recordings branches,
     * and any other value falls to the series branch.
     */
    public final byte kind;

    /**
     * Untyped so one listener class can serve every screen; each branch casts it to the type its
     * kind expects.
     */
    public final Object target;

    public SelectionListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onPrimaryEvent(AdapterView<?> parent) {
    }

    private final void onSecondaryEvent(AdapterView<?> parent) {
    }

    private final void onTertiaryEvent(AdapterView<?> parent) {
    }

    private final void onQuaternaryEvent(AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (this.kind) {
           case 0: {
                   // Mode 0 of the callback drives the category list; any other mode only
                   // refreshes the EPG adapter.
                   BrowserCallback cb = (BrowserCallback) target;
                        byte mode = cb.mode;
                        BrowserActivity a = cb.activity;
                   switch (mode) {
                       case 0: {
                           final Handler hw = a.mainHandler;
                           final ArrayList<CatalogEntry2> wantTime = a.categoryItems;
                           // The range check filters -1 (AdapterView.INVALID_POSITION) and stale
                           // positions after the list shrinks, so the get below cannot throw.
                           if (position >= 0 && position < wantTime.size()) {
                               CatalogEntry2 ch = wantTime.get(position);
                               // Header rows never start a load but still receive the focus
                               // styling below. Removing the earlier task before posting means
                               // only the last non-header selection within 50 ms reaches
                               // selectCategory through ActivityMessageTask type 1.
                               if (!ch.isHeader) {
                                   if (a.provisionCheckTask != null) hw
                                           .removeCallbacks(a.provisionCheckTask);
                                   final String n = ch.key;
                                   a.provisionCheckTask =
                                           new ActivityMessageTask(a, n, (byte) 1);
                                   hw.postDelayed(
                                           a.provisionCheckTask, 50L);
                               }
                           }

                           // The old index is read before it is overwritten so the previous row
                           // can be unstyled; with prev 3 and position 5, row 3 is styled off and
                           // row 5 on.
                           int prev = a.categoryFocusIndex;
                           a.categoryFocusIndex = position;
                           a.styleCategoryRow(prev, false);
                           a.styleCategoryRow(position, true);

                           final View rv = a.channelList;
                           if (rv != null && position >= 0) {
                               // Pre-increment gives the posted SelectionRestoreTask the newest
                               // value, so each later selection produces a larger number than any
                               // task already queued.
                               final int gen = ++a.selectionGeneration;
                               rv.post(
                                       new SelectionRestoreTask(a, gen, position, (byte) 0));
                           }

                           // The sticky header follows the first visible row rather than the
                           // selected one.
                           a.updateStickyCategoryHeader(a.categoryList.getFirstVisiblePosition());
                   } break;
                       default: {
                           // epgAdapter may still be null; then the selection changes nothing.
                           final BaseAdapter sa = a.epgAdapter;
                           if (sa != null)
                               sa.notifyDataSetChanged();
                           } break;
                   }
                   return;
           }
            case 1: {
                   // Kind 0 of the reference drives the movie category list; any other kind drives
                   // the movie grid.
                   MovieActivityRef ref = (MovieActivityRef) target;
                        byte kind = ref.kind;
                        MovieActivity a = ref.activity;
                   switch (kind) {
                       case 0: {
                                  final ArrayList<PlaylistRef2> list =
                                      a.categoryItems;
                                  final Handler hw = a.delayHandler;
                                  if (position >= 0
                                          && position < list.size()) {
                                      PlaylistRef2 cat =
                                              list.get(position);
                                      // The row is checked before the playlist test, so playlist
                                      // header rows are marked selected too.
                                      a.categoryList
                                              .setItemChecked(position, true);
                                      // Playlist header rows are checked and focused but never
                                      // loaded. The 120 ms delay drops categories passed over
                                      // quickly.
                                      if (!cat.isPlaylist) {
                                          if (a.pendingPressAction != null)
                                              hw.removeCallbacks(a.pendingPressAction);
                                          a.pendingPressAction = new GroupDialogTask(
                                                  a, cat, (byte) 2);
                                          hw.postDelayed(a.pendingPressAction, 120L);
                                      }
                                  }
                                  // The adapter refresh and pinned-header update run even when the
                                  // position was out of range.
                                  a.categoryAdapter.notifyDataSetChanged();
                                  a.updatePinnedHeader(position);
                                  if (a.categoryList != null
                                          && position >= 0) {
                                      // Same generation scheme as the browser branch; ActionTask
                                      // type 0 is the movie variant, the series branch posts type
                                      // 2.
                                      final int gen = ++a.scrollGeneration;
                                      a.categoryList.post(
                                              new ActionTask(a, gen, position, (byte) 0));
                                  }
                       } break;
                       default: {
                                  final ArrayList<MediaEntry2> mlist =
                                      a.movieItems;
                                  if (position >= 0
                                          && position
                                          < mlist.size()) {
                                      // Keeping the old index lets the adapter clear its
                                      // highlight; on the first selection it holds whatever
                                      // initial value the activity gave selectedMovieIndex.
                                      final int prev =
                                              a.selectedMovieIndex;
                                      a.selectedMovieIndex = position;
                                      GridView gv = a.movieGrid;
                                      // Without a grid the highlight step is skipped, but the
                                      // index is still stored and the entry still shown.
                                      if (gv != null) {
                                          a.movieAdapter
                                                  .highlightItem(gv, prev,
                                                          false);
                                          a.movieAdapter
                                                  .highlightItem(gv, position,
                                                          true);
                                      }
                                      // The entry and its index are passed together, so the
                                      // activity need not search for the item again.
                                      a.showMovieAt(
                                              mlist
                                                      .get(position),
                                              position);
                                  }
                       } break;
                   }
                   return;
            }
            case 2: {
                   // Recordings selection only marks the row checked and redraws the list; nothing
                   // else is loaded.
                   RecordingsActivity b = (RecordingsActivity) target;
                   b.recordingsList.setItemChecked(position, true);
                   b.adapter.notifyDataSetChanged();
                   return;
            }
            default: {
                   SeriesCommand cmd = (SeriesCommand) target;
                       // Action 0 drives the series category list; any other action drives the
                       // series grid.
                       byte action = cmd.action;
                       SeriesActivity a = cmd.activity;
                   switch (action) {
                       case 0: {
                                  final ArrayList<PlaylistRef>
                                      list = a.categories;
                                  final Handler hw = a.selectionHandler;
                                  // Guards against -1 and positions beyond the current category
                                  // list.
                                  if (position >= 0
                                          && position < list.size()) {
                                      PlaylistRef cat =
                                              list.get(position);
                                      a.categoryList.setItemChecked(position,
                                              true);
                                      // Same debounce as the movie screen: a playlist header row is
                                      // never loaded, and a new selection within 120 ms replaces
                                      // the pending load.
                                      if (!cat.isPlaylist) {
                                          // Cancelling the previous pending load first keeps at
                                          // most one DialogTask queued on selectionHandler.
                                          if (a.pendingSelection != null)
                                              hw.removeCallbacks(a.pendingSelection);
                                          a.pendingSelection = new DialogTask(
                                                  a, cat, (byte) 2);
                                          hw.postDelayed(a.pendingSelection, 120L);
                                      }
                                  }
                                  a.categoryAdapter.notifyDataSetChanged();
                                  a.updatePinnedHeader(position);
                                  if (a.categoryList != null
                                          && position >= 0) {
                                      // The incremented scrollGeneration goes with ActionTask type
                                      // 2, the series variant of the scroll task.
                                      final int gen = ++a.scrollGeneration;
                                      a.categoryList.post(
                                              new ActionTask(a, gen, position, (byte) 2));
                                  }
                       } break;
                       default: {
                                  final ArrayList<PlaylistItem> slist =
                                      a.seriesItems;
                                  if (position >= 0
                                          && position
                                          < slist.size()) {
                                      // Previous index kept so its highlight can be removed before
                                      // the new one is drawn.
                                      final int prev =
                                              a.lastSelected;
                                      a.lastSelected = position;
                                      GridView gv = a.seriesGrid;
                                      if (gv != null) {
                                          a.seriesAdapter
                                                  .highlightItem(gv, prev,
                                                          false);
                                          a.seriesAdapter
                                                  .highlightItem(gv, position,
                                                          true);
                                      }
                                      // Receives the chosen PlaylistItem and its index, mirroring
                                      // showMovieAt on the movie screen.
                                      a.showSeries(
                                              slist
                                                      .get(position),
                                              position);
                                  }
                       } break;
                   }
                   return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No kind reacts when the selection is cleared.
        switch (this.kind) {
            default:
        }
    }
}
