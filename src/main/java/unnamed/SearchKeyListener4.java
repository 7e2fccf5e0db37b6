/*
 * Handles remote-control keys on a search result card. Left and right move within the card's own
 * list, and up and down move to the neighbouring list in the activity's cardRows. Up from the
 * first list goes to a filter chip or the search input. On a card tagged with a MediaEntry, select
 * keys tell a short press from a long press. The state for this is shared with the activity
 * through voiceHandler, hideHintTask and hintShown. On other cards a select release searches the
 * card's title tag or performs a click.
 */
package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public final class SearchKeyListener4 implements android.view.View.OnKeyListener {
    public final SearchActivity activity;
    /**
     * Index of this card within rows. Used for left and right moves and to pick a card in the next
     * list up or down.
     */
    public final int row;
    public final List rows;
    /**
     * Index of rows within the activity's cardRows, where 0 is the first list.
     */
    public final int column;

    public SearchKeyListener4(SearchActivity activity, int row, List rows, int column) {
        this.activity = activity;
        this.row = row;
        this.rows = rows;
        this.column = column;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        SearchActivity activity = this.activity;
        ArrayList cardRows = activity.cardRows;
        Handler handler = activity.voiceHandler;
        // 23, 66 and 160 are the center, enter and numpad-enter keys. Every other key takes this
        // navigation branch.
        if(keyCode != 23 && keyCode != 66 && keyCode != 160) {
            // Navigation acts only on key-down, and key-up is passed on.
            if(event.getAction() != 0) {
                return false;
            }
            // Any navigation key cancels a pending select task and clears hintShown.
            handler.removeCallbacks(activity.hideHintTask);
            activity.hintShown = false;
            int index = this.row;
            List views = this.rows;
            // 21 and 22 are left and right. At either end of the list the key skips to the final
            // return true, so it is consumed and focus stays.
            if(keyCode == 21) {
                if(index > 0) {
                    ((View)views.get(index - 1)).requestFocus();
                    return true;
                }
            }
            else if(keyCode == 22) {
                if(index + 1 < views.size()) {
                    ((View)views.get(index + 1)).requestFocus();
                    return true;
                }
            }
            else {
                int rowIndex = this.column;
                // 19 is up.
                if(keyCode == 19) {
                    if(rowIndex == 0) {
                        // Leaving the first row returns focus to the active filter chip
                        int filterMode = activity.filterMode;
                        View moviesChip = activity.filterMoviesChip;
                        // Chip order: movies for filter mode 2, shows for 3, live for 1, actors
                        // for 5. Otherwise it tries the all chip, then the all-playlists chip,
                        // then the search input.
                        if(filterMode == 2 && moviesChip != null) {
                            moviesChip.requestFocus();
                            return true;
                        }
                        View showsChip = activity.filterShowsChip;
                        if(filterMode == 3 && showsChip != null) {
                            showsChip.requestFocus();
                            return true;
                        }
                        View liveChip = activity.filterLiveChip;
                        if(filterMode == 1 && liveChip != null) {
                            liveChip.requestFocus();
                            return true;
                        }
                        View actorsChip = activity.filterActorsChip;
                        if(filterMode == 5 && actorsChip != null) {
                            actorsChip.requestFocus();
                            return true;
                        }
                        View allChip = activity.filterAllChip;
                        if(allChip != null) {
                            allChip.requestFocus();
                            return true;
                        }
                        View playlistsChip = activity.allPlaylistsChip;
                        if(playlistsChip != null) {
                            playlistsChip.requestFocus();
                            return true;
                        }
                        View searchInput = activity.searchInput;
                        if(searchInput != null) {
                            searchInput.requestFocus();
                            return true;
                        }
                        // Up from the first list is consumed even when no target view exists.
                        return true;
                    }
                    List above = (List)cardRows.get(rowIndex - 1);
                    // The index is kept only when both lists have at most 5 cards, clamped to the
                    // shorter one: index 4 into a 3-card list lands on 2. Otherwise focus goes to
                    // the first card.
                    if(views.size() <= 5 && above.size() <= 5) {
                        index = Math.min(index, above.size() - 1);
                    }
                    else {
                        index = 0;
                    }
                    ((View)above.get(index)).requestFocus();
                    return true;
                }
                // 20 is down. On the last list focus is requested on this same card and the key is
                // consumed.
                if(keyCode == 20) {
                    if(rowIndex + 1 < cardRows.size()) {
                        List below = (List)cardRows.get(rowIndex + 1);
                        if(views.size() <= 5 && below.size() <= 5) {
                            index = Math.min(index, below.size() - 1);
                        }
                        else {
                            index = 0;
                        }
                        ((View)below.get(index)).requestFocus();
                        return true;
                    }
                    view.requestFocus();
                    return true;
                }
                // 82 (menu) and 185 open the item menu, but only for a MediaEntry card.
                if(keyCode == 82 || keyCode == 185) {
                    Object tag = view.getTag(R.id.search_card_root);
                    if(tag instanceof MediaEntry) {
                        activity.showItemMenu(((MediaEntry)tag));
                        return true;
                    }
                }
                // Other keys are not consumed.
                return false;
            }
        }
        else {
            // Select keys: MediaEntry cards separate short presses from long presses.
            Object tag = view.getTag(R.id.search_card_root);
            if(tag instanceof MediaEntry) {
                MediaEntry entry = (MediaEntry)tag;
                if(event.getAction() == 0) {
                    // The first key-down schedules a mode-6 SearchActionRunnable after 350 ms and
                    // stores it as hideHintTask, so later events can cancel it.
                    if(event.getRepeatCount() == 0) {
                        activity.hintShown = false;
                        handler.removeCallbacks(activity.hideHintTask);
                        SearchActionRunnable hintTask = new SearchActionRunnable(activity, entry, ((byte)6));
                        activity.hideHintTask = hintTask;
                        handler.postDelayed(hintTask, 350L);
                        return true;
                    }
                    // Repeated or long-pressed select opens the item menu once
                    if(event.getRepeatCount() >= 1 || (event.getFlags() & 0x80) != 0) {
                        handler.removeCallbacks(activity.hideHintTask);
                        // hintShown keeps repeats from reopening the menu. It also tells the next
                        // key-up not to open the source picker.
                        if(!activity.hintShown) {
                            activity.hintShown = true;
                            activity.showItemMenu(entry);
                            return true;
                        }
                    }
                }
                else if(event.getAction() == 1) {
                    // On release, a menu already shown by a long press swallows the key and resets
                    // the flag. Otherwise the short press opens the source picker.
                    handler.removeCallbacks(activity.hideHintTask);
                    if(activity.hintShown) {
                        activity.hintShown = false;
                        return true;
                    }
                    activity.showSourcePicker(entry);
                    return true;
                }
            }
            else if(event.getAction() != 0) {
                if(event.getAction() == 1) {
                    Object titleTag = view.getTag(R.id.search_card_title);
                    // A String title tag starts a search for that text. Otherwise the card's click
                    // listener runs.
                    if(titleTag instanceof String) {
                        activity.setQueryAndSearch(((String)titleTag));
                        return true;
                    }
                    view.performClick();
                    return true;
                }
                return false;
            }
        }
        // Reached by left or right at a list end, key-down on non-media cards, and MediaEntry
        // repeats after the menu was shown, among others.
        return true;
    }
}
