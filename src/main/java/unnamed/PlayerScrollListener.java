/*
 * Keeps the player overlay from hiding while a RecyclerView list scrolls, and schedules the hide
 * again once the scroll stops.
 */
package unnamed;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;

public final class PlayerScrollListener extends RecyclerView.OnScrollListener {
    public final PlayerActivity activity;

    public PlayerScrollListener(PlayerActivity playerActivity) {
        super();
        this.activity = playerActivity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        PlayerActivity playerActivity = this.activity;
        PlayerTask runnable = playerActivity.hideRunnable;
        Handler mainHandler = playerActivity.handler;
        super.onScrollStateChanged(recyclerView, newState);
        // RecyclerView reports dragging as 1, settling as 2 and idle as 0. While the list moves,
        // any pending hide is cancelled. When it goes idle, the hide is posted again after 80 ms,
        // and it is removed first so only one copy is queued.
        if (newState == 1 || newState == 2) {
            playerActivity.autoHideEnabled = true;
            mainHandler.removeCallbacks(runnable);
        } else if (newState == 0) {
            mainHandler.removeCallbacks(runnable);
            mainHandler.postDelayed(runnable, 80L);
        }
    }
}
