/*
 * Runnable with two modes for the search screen. Mode 0 runs the media and cast searches, adds
 * both to a copy of the existing results and passes the merged list to publishResults. Mode 1
 * applies results to the activity. It drops stale results and skips a full re-render when the
 * result identities are unchanged. Otherwise it replaces the lists, calls runSearch and, in append
 * mode, restores the focused card.
 */
package unnamed;

import com.pelvavex.app.SearchActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SearchResultsUpdater implements Runnable
{
	public final byte mode;
	public final SearchActivity activity;
	public final int requestId;
	public final int page;
	public final String query;
	/**
	 * Mode 0 stores the query text here; mode 1 stores the new result list.
	 */
	public final Serializable value;
	/**
	 * Mode 0: results placed ahead of the new matches. Mode 1: the full item list.
	 */
	public final List list;
	public final boolean appendMode;

	public SearchResultsUpdater(SearchActivity activity, String query, int requestId, List existingResults, String queryText, int filterMode, boolean appendMode)
	{
		this.mode = 0;
		this.activity = activity;
		this.query = query;
		this.requestId = requestId;
		this.list = existingResults;
		this.value = queryText;
		this.page = filterMode;
		this.appendMode = appendMode;
	}

	public SearchResultsUpdater(SearchActivity activity, int requestId, int filterMode, String query, ArrayList newResults, ArrayList allItems, boolean appendMode)
	{
		this.mode = 1;
		this.activity = activity;
		this.requestId = requestId;
		this.page = filterMode;
		this.query = query;
		this.value = newResults;
		this.list = allItems;
		this.appendMode = appendMode;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
		case 0:
		{
			SearchActivity act = activity;
			int num = SearchActivity.NO_FILTER;
			ArrayList mediaResults = SearchIndex.getInstance().search(act, 5, query);
			// Stops before the cast search if the thread was interrupted or a newer search has
			// changed searchGeneration, so a superseded request never publishes.
			if (Thread.currentThread().isInterrupted() || requestId != act.searchGeneration)
				return;
			ArrayList castResults = SearchIndex.getInstance().searchByCast(act, query);
			// The order is existing results, then media matches, then cast matches. Copying into a
			// new list leaves the passed list unchanged.
			ArrayList merged = new ArrayList(list);
			merged.addAll(mediaResults);
			merged.addAll(castResults);
			act.publishResults((String)value, page, requestId, merged, appendMode);
			return;
		}
		default:
		{
			SearchActivity act = activity;
			int requestId = this.requestId;
			int filterMode = this.page;
			String query = this.query;
			ArrayList newResults = (ArrayList) value;
			ArrayList allItems = (ArrayList) list;
			boolean appendMode = this.appendMode;
			int num = SearchActivity.NO_FILTER;
			// Each check below drops results that no longer fit the screen: a newer request, a
			// changed filter, or edited input text.
			if (requestId != act.searchGeneration)
				return;
			if (act.filterMode != filterMode)
				return;
			String current = act.searchInput.getText().toString();
			if (!query.equals(current))
				return;
			// Items are compared one by one only when the query and the result count both match
			// the last applied results.
			boolean sameQuery = query.equals(act.lastQuery) && act.baseResults != null && act.baseResults.size() == newResults.size();
			if (sameQuery)
			{
				boolean same = true;
				for (int i = 0; i < act.baseResults.size(); i++)
				{
					MediaEntry oldItem = (MediaEntry) act.baseResults.get(i);
					MediaEntry newItem = (MediaEntry) newResults.get(i);
					// Items count as the same when media type and id match, so changes in other
					// fields do not trigger a re-render.
					if (oldItem.mediaType != newItem.mediaType || !oldItem.id.equals(newItem.id))
					{
						same = false;
						break;
					}
				}
				if (same)
				{
					// For identical results the lists are refilled in place and only the match
					// count text changes. runSearch is skipped, so scroll and focus stay as they
					// are.
					act.allItems.clear();
					act.allItems.addAll((java.util.Collection) allItems);
					act.baseResults.clear();
					act.baseResults.addAll((java.util.Collection) newResults);
					if (act.statusText != null)
						act.statusText.setText(String.format("%,d matches", act.filteredResults.size()));
					return;
				}
			}
			// The focus key and scroll position are captured before the lists are replaced and
			// runSearch runs.
			String restoreKey = appendMode ? act.focusedCardKey() : null;
			int scrollY = act.resultsScroll != null ? act.resultsScroll.getScrollY() : 0;
			act.allItems.clear();
			act.allItems.addAll((java.util.Collection) allItems);
			act.baseResults.clear();
			act.baseResults.addAll((java.util.Collection) newResults);
			act.lastQuery = query;
			act.runSearch();
			// Focus is restored only in append mode; otherwise restoreKey is null.
			if (restoreKey != null)
			{
				act.focusCardByKey(scrollY, restoreKey);
			}
			return;
		}
		}
	}
}
