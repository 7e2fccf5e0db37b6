/*
 * Leanback selection listener for a PlayerActivity list that keeps the idle timer alive and, in
 * the category column, debounces guide loading for the selected category.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class PlayerRowSelectionListener extends OnChildViewHolderSelectedListener {
    public final PlayerActivity activity;

    public PlayerRowSelectionListener(PlayerActivity playerActivity) {
        super();
        this.activity = playerActivity;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Negative positions are ignored entirely.
        if (position >= 0) {
            Set set = PlayerActivity.activeTokens;
            PlayerActivity playerActivity = this.activity;
            playerActivity.scheduleIdleHide();
            // Only focusColumn 0 loads the guide and hides clockText2 (visibility 8 is GONE).
            if (playerActivity.focusColumn == 0) {
                CategoryItem category = playerActivity.categoryAdapter != null ? playerActivity.categoryAdapter.getItem(position) : null;
                if (category != null && !category.header) {
                    Handler handler = playerActivity.handler;
                    PlayerCacheTask pendingLoader = playerActivity.guideLoader;
                    // Removing the previous loader before posting the next means a burst of
                    // selections within 550 ms loads only the last category; header rows skip
                    // loading but still hide the clock.
                    if (pendingLoader != null) {
                        handler.removeCallbacks(pendingLoader);
                    }
                    handler.postDelayed(playerActivity.guideLoader = new PlayerCacheTask(playerActivity, position, (byte) 0), 550L);
                }
                View clockView = playerActivity.clockText2;
                if (clockView != null) {
                    clockView.setVisibility(8);
                }
            }
        }
    }
}
