/*
 * On a long press, finds the channel bound to the row, flips its favorite state through
 * LiveChannelManager, then refreshes playlists and redraws the player screen's channel list,
 * category list, favorite button and preview. Each press also calls the activity's
 * scheduleIdleHide, whether or not a channel is found.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.ChannelViewHolder;
import com.pelvavex.app.PlayerActivity;

/**
 * Long-press on a channel row toggles its "Favorites" membership.
 */
public final class FavoriteLongClickListener implements View.OnLongClickListener {
    public final ChannelGuideAdapter adapter;
    public final ChannelViewHolder holder;
    /**
     * Used when the holder reports no binding position, which getBindingAdapterPosition signals
     * with a negative value such as RecyclerView.NO_POSITION (-1).
     */
    public final int fallbackPosition;

    public FavoriteLongClickListener(ChannelGuideAdapter adapter, ChannelViewHolder holder, int fallbackPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.fallbackPosition = fallbackPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        PlayerActivity playerActivity = adapter.activity;
        playerActivity.scheduleIdleHide();
        // The live binding position is preferred because rows can move after the listener was
        // created, which leaves fallbackPosition out of date.
        int position = holder.getBindingAdapterPosition();
        if (position < 0) {
            position = fallbackPosition;
        }
        ChannelEntry item = adapter.getItem(position);
        // A null item changes nothing, but the press is still consumed below.
        if (item != null) {
            // The returned flag is the new state: true means the channel is now a favorite, and it
            // picks the toast wording.
            boolean isFav = LiveChannelManager.toggleFavorite(playerActivity, item.id);
            HudToast.showCategoryHud(playerActivity, (isFav ? "★ Added to Favorites: " : "Removed from Favorites: ") + item.name);
            LiveChannelManager.instance.refreshPlaylists(playerActivity);
            playerActivity.updateChannelList();
            RecyclerView.Adapter categoryAdapter = playerActivity.categoryAdapter;
            // The category adapter may not exist yet, so it is redrawn only when present.
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            playerActivity.updateFavoriteButton();
            playerActivity.showChannelPreview(item);
        }
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }
}
