/*
 * Performs one of several UI actions on a SearchActivity, chosen by the mode byte given at
 * construction, so one Runnable class can be posted for scrolling, focus moves, plot auto-scroll,
 * hiding the toast, starting a search or finishing one. Each run reads and writes the activity's
 * fields directly, so it expects the thread that owns those views. Mode 5 bumps searchGeneration
 * and hands the new value to both the cast lookup callback and the background SearchUpdateTask. It
 * also cancels the previous detail and art futures before submitting new work.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.SearchActivity;

import java.util.concurrent.Future;

public final class SearchActionRunnable2 implements Runnable {
    public final byte mode;

    public final SearchActivity activity;

    public SearchActionRunnable2(SearchActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: activity.resultsScroll.smoothScrollTo(0, 0); break;
            case 1:
                if (!activity.resultCards.isEmpty()) ((View) activity.resultCards.get(0)).requestFocus();
                else if (activity.filterAllChip != null) activity.filterAllChip.requestFocus();
                break;
            // Prefers the view holder bound to adapter position 0. If none is laid out, it falls
            // back to the first attached child view.
            case 2:final RecyclerView.ViewHolder vh = activity.expandedGrid.findViewHolderForAdapterPosition(0);
                if (vh != null && vh.itemView != null) vh.itemView.requestFocus(); else if (activity.expandedGrid.getChildCount() > 0)
                    activity.expandedGrid.getChildAt(0).requestFocus(); break;
            // Returns early if the activity is closing or either plot view is missing, so the
            // animator never drives views of a screen that is going away.
            case 3: if (activity.isFinishing() || activity.isDestroyed() || activity.heroPlotScroll == null || activity.heroPlot == null) return;
                final int gap = activity.heroPlot.getHeight() - activity.heroPlotScroll.getHeight();
                // gap is how far the plot overflows its scroll container; an overflow of 4dp or
                // less is not animated.
                if (gap <= activity.dp(4)) return;
                activity.scrollAnimator = ValueAnimator.ofInt(0, gap);
                // Duration grows linearly with distance at 32 ms per pixel, so a 150 px gap
                // scrolls over 4800 ms; the long literal keeps the product in long arithmetic.
                activity.scrollAnimator.setDuration(gap * 32L); activity.scrollAnimator.setInterpolator(new LinearInterpolator());
                activity.scrollAnimator.addUpdateListener(new AnimationScrollListener(activity, (byte) 1));
                activity.scrollAnimator.addListener(new SearchAnimatorListener(activity)); activity.scrollAnimator.start(); break;
            case 4: activity.hudToast.setVisibility(View.GONE); break;
            // searchGeneration is incremented before anything else, so this request gets a new
            // number; the copy taken below travels with both async callbacks.
            case 5: final String q = activity.searchInput.getText().toString(); activity.searchGeneration++;
                activity.suggestionTerms.clear(); activity.focusedActor = "";
                // A blank query cancels in-flight detail and art work, empties both result lists
                // and leaves the empty state to runSearch, skipping the lookup and executor steps
                // below.
                if (q.trim().isEmpty()) {
                    final Future detail = activity.detailFuture; if (detail != null && !detail.isDone()) activity.detailFuture.cancel(true);
                    final Future art = activity.artFuture; if (art != null && !art.isDone()) activity.artFuture.cancel(true);
                    activity.allItems.clear(); activity.baseResults.clear(); activity.runSearch(); return; }
                activity.statusText.setText("Searching…"); if (activity.emptyView != null) activity.emptyView.setVisibility(View.GONE);
                if (activity.landingLayout != null) activity.landingLayout.setVisibility(View.GONE);
                final int generation = activity.searchGeneration; final String cleanQuery = q.trim();
                // The cast lookup runs only for name-like queries: trimmed length of at least 3, a
                // leading ASCII letter, then only letters, apostrophes or hyphens. So "o'hara"
                // qualifies but "tv 2" does not. The untrimmed q is what gets sent.
                if (cleanQuery.length() >= 3 && cleanQuery.matches("[A-Za-z][A-Za-z'\\-]+"))
                    CastLookup.requestSearch(q, 20, new SearchResultsEvent(activity, generation, q));
                // filterMode is captured now, so the background task works with the filter that
                // was active at submit time.
                final int mode = activity.filterMode;
                final Future detail = activity.detailFuture; if (detail != null && !detail.isDone()) activity.detailFuture.cancel(true);
                final Future art = activity.artFuture; if (art != null && !art.isDone()) activity.artFuture.cancel(true);
                // submit on a shut-down executor throws RejectedExecutionException, so a closing
                // activity or a stopped executor ends here without new work.
                if (activity.isFinishing() || activity.isDestroyed() || activity.searchExecutor.isShutdown()) return;
                // Keeping the future in detailFuture lets the next search cancel it.
                activity.detailFuture = activity.searchExecutor.submit(new SearchUpdateTask(activity, mode, q, generation)); break;
            case 6: if (activity.isFinishing() || activity.isDestroyed()) return;
                // Marks the search done and clears the status line; results are rendered only
                // while the input still holds text.
                activity.searchFinished = true; activity.statusText.setText("");
                if (!activity.searchInput.getText().toString().isEmpty()) activity.renderResults(); break;
            case 7:
                activity.resultsScroll.smoothScrollTo(0, 0);
                break;
            // Same focus logic as mode 2, written with an early return.
            default: final RecyclerView.ViewHolder holder = activity.expandedGrid.findViewHolderForAdapterPosition(0);
                if (holder != null && holder.itemView != null) { holder.itemView.requestFocus(); return; }
                if (activity.expandedGrid.getChildCount() > 0) activity.expandedGrid.getChildAt(0).requestFocus(); break;
        }
    }
}
