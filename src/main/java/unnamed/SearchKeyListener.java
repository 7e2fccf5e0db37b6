/*
 * D-pad focus handler for the search screen, in one of two modes fixed by which constructor built
 * it. Each instance also stores an int position for the view it serves. Only key-down events are
 * acted on (action 0), with key codes 19 up, 20 down, 21 left and 22 right. A handled key moves
 * focus to a chosen view of the SearchActivity and returns true so the framework's own focus
 * search is skipped. Returning false leaves the key to default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelvavex.app.SearchActivity;

public final class SearchKeyListener implements android.view.View.OnKeyListener {
    public final byte KeyEventsListener;

    /**
     * The three-argument constructor builds a mode 0 listener; the string array is not stored.
     */
    public SearchKeyListener(SearchActivity searchactivity, int i, String as[])
    {
        super();
        KeyEventsListener = 0;
        androidkeyeventslistener = searchactivity;
        ListenerEvents = i;
    }

    /**
     * The two-argument constructor builds a mode 1 listener.
     */
    public SearchKeyListener(SearchActivity searchactivity, int i)
    {
        super();
        KeyEventsListener = 1;
        androidkeyeventslistener = searchactivity;
        ListenerEvents = i;
    }

    public final SearchActivity androidkeyeventslistener;
    public final int ListenerEvents;

    @Override
    public final boolean onKey(android.view.View view, int i, KeyEvent keyevent)
    {
        byte j = KeyEventsListener;
        int i1 = ListenerEvents;
        int j1 = SearchActivity.NO_FILTER;
        if(j == 0)
        {
            if(keyevent.getAction() == 0)
            {
                // At position 0, left is swallowed without moving, so focus cannot leave the row
                // on that side.
                if(i == 21 && i1 == 0)
                {
                    return true;
                }
                // At position 14, right re-requests focus on the same view and swallows the key,
                // so focus stays put.
                if(i == 22 && i1 == 14)
                {
                    view.requestFocus();
                    return true;
                }
                // Up goes to the first recent-search chip when there is one, otherwise to the
                // all-playlists chip; either way the key is consumed.
                if(i == 19)
                {
                    ViewGroup viewgroup1 = androidkeyeventslistener.recentChips;
                    if(viewgroup1 != null && viewgroup1.getChildCount() > 0)
                    {
                        androidkeyeventslistener.recentChips.getChildAt(0).requestFocus();
                        return true;
                    }
                    androidkeyeventslistener.allPlaylistsChip.requestFocus();
                    return true;
                }
            }
            return false;
        }
        // Mode 1 handling starts here, again only for key-down.
        if(keyevent.getAction() == 0)
        {
            if(i == 19)
            {
                androidkeyeventslistener.recentHeaderText.requestFocus();
                return true;
            }
            // Down tries these targets in order: a suggestion cell in the same column, the first
            // suggestion, the first result card, clear-all (positions 3 and up), the first recent
            // chip, then the first discover chip. It returns true even when none of them exists,
            // so down never falls through to default focus search.
            if(i == 20)
            {
                View section = androidkeyeventslistener.suggestionSection;
                if(section != null && section.getVisibility() == 0)
                {
                    ViewGroup grid = androidkeyeventslistener.suggestionGrid;
                    if(grid != null && grid.getChildCount() > 0)
                    {
                        // Keep the column of the pressed key, clamped to the grid's span count
                        int column = Math.min(i1,
                                (androidkeyeventslistener.suggestionGrid.getLayoutManager() instanceof GridLayoutManager
                                ? ((GridLayoutManager) androidkeyeventslistener.suggestionGrid.getLayoutManager()).getSpanCount() : 3) - 1);
                        // With a span count of 3, position 5 clamps to column 2 and position 1
                        // stays column 1. The check still covers a grid that has fewer children
                        // than that column, in which case the first child is used.
                        if(column >= 0 && column < androidkeyeventslistener.suggestionGrid.getChildCount())
                        {
                            androidkeyeventslistener.suggestionGrid.getChildAt(column).requestFocus();
                            return true;
                        }
                        View first = androidkeyeventslistener.suggestionGrid.getChildAt(0);
                        if(first != null)
                        {
                            first.requestFocus();
                            return true;
                        }
                    }
                }
                // Result cards are only targeted while the results container is visible (0 is
                // View.VISIBLE) and at least one card exists.
                if(androidkeyeventslistener.resultsContainer.getVisibility() == 0 && !androidkeyeventslistener.resultCards.isEmpty())
                {
                    androidkeyeventslistener.focusFirstResult();
                    return true;
                }
                View landing = androidkeyeventslistener.landingLayout;
                if(landing != null && landing.getVisibility() == 0)
                {
                    // Clear-all is a target only from position 3 or above, and only while both it
                    // and the recent section are visible. Lower positions go straight to the
                    // chips.
                    if(i1 >= 3)
                    {
                        View clearAll = androidkeyeventslistener.recentClearAll;
                        if(clearAll != null && clearAll.getVisibility() == 0)
                        {
                            View recent = androidkeyeventslistener.recentSection;
                            if(recent != null && recent.getVisibility() == 0)
                            {
                                androidkeyeventslistener.recentClearAll.requestFocus();
                                return true;
                            }
                        }
                    }
                    ViewGroup recentChips = androidkeyeventslistener.recentChips;
                    if(recentChips != null && recentChips.getChildCount() > 0)
                    {
                        androidkeyeventslistener.recentChips.getChildAt(0).requestFocus();
                        return true;
                    }
                    ViewGroup discoverChips = androidkeyeventslistener.discoverChips;
                    if(discoverChips != null && discoverChips.getChildCount() > 0)
                    {
                        androidkeyeventslistener.discoverChips.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                return true;
            }
            // Left at position 0 jumps to the last playlist chip. The key is consumed even when
            // there are no chips, so focus stays where it is.
            if(i == 21 && i1 == 0)
            {
                ViewGroup playlistChips = androidkeyeventslistener.playlistChips;
                if(playlistChips != null && playlistChips.getChildCount() > 0)
                {
                    ViewGroup viewgroup = androidkeyeventslistener.playlistChips;
                    viewgroup.getChildAt(viewgroup.getChildCount() - 1).requestFocus();
                }
                return true;
            }
        }
        // Key-up events and keys not matched above are left to default handling.
        return false;
    }
}
