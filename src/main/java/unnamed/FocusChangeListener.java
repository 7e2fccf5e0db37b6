/*
 * Focus listener for SearchActivity items. The constructor used fixes the mode: 0 for a media
 * entry with its poster and episode views, 1 for a category with an overlay. Both modes debounce
 * their focus work the same way. They cancel the runnable the activity last stored, store a new
 * one, and post it 100 ms later on the main handler. Moving focus quickly across items therefore
 * runs only the last one.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.SearchActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final byte mode;
    public final ImageView imageView;
    /**
     * Holds a MediaEntry in mode 0 and a category String in mode 1; onFocusChange casts it to
     * match the mode.
     */
    public final Object data;
    /**
     * Episode TextView in mode 0, overlay View in mode 1.
     */
    public final View view;
    public final SearchActivity activity;

    public FocusChangeListener(SearchActivity activity, ImageView imageView, MediaEntry entry, TextView episodeView) {
        this.mode = (byte) 0;
        this.activity = activity;
        this.imageView = imageView;
        this.data = entry;
        this.view = episodeView;
    }

    public FocusChangeListener(SearchActivity activity, String category, View overlay, ImageView imageView) {
        this.mode = (byte) 1;
        this.activity = activity;
        this.data = category;
        this.view = overlay;
        this.imageView = imageView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        byte b = this.mode;
        Object obj = this.data;
        switch (b) {
            case (byte) 0:
                MediaEntry entry = (MediaEntry) obj;
                TextView episodeView = (TextView) this.view;
                int i = SearchActivity.NO_FILTER;
                SearchActivity activity = this.activity;
                if (hasFocus) {
                    // The poster is bound only when an image view exists and still has no
                    // drawable, so focusing the same item again does not rebind it.
                    if (this.imageView != null && this.imageView.getDrawable() == null) {
                        activity.bindPoster(entry, this.imageView, episodeView, false);
                    }
                    Handler handler = activity.mainHandler;
                    if (activity.pendingActionListener != null) {
                        handler.removeCallbacks(activity.pendingActionListener);
                    }
                    // The assignment inside the call stores the new runnable before it is posted,
                    // so the next focus change can remove it.
                    handler.postDelayed(activity.pendingActionListener = new SearchActionRunnable(activity, entry, (byte) 7), 100);
                    return;
                }
                // On focus loss the pending hideHintTask is cancelled and hintShown is reset.
                activity.voiceHandler.removeCallbacks(activity.hideHintTask);
                activity.hintShown = false;
                return;
            default:
                String category = (String) obj;
                int i2 = SearchActivity.NO_FILTER;
                if (hasFocus) {
                    SearchActivity activity2 = this.activity;
                    if (activity2.searchSettings != null) {
                        activity2.mainHandler.removeCallbacks(activity2.searchSettings);
                    }
                    // The category, overlay and image view are handed to a TaskDispatcher with
                    // mode 8, kept in searchSettings for later cancellation.
                    activity2.searchSettings = new TaskDispatcher(activity2, category, this.view, this.imageView, (byte) 8);
                    activity2.mainHandler.postDelayed(activity2.searchSettings, 100);
                    return;
                }
                // In mode 1, losing focus changes nothing.
                return;
        }
    }
}
