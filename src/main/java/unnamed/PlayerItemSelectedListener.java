/*
 * Reacts to focus moving through the player's channel list. It restarts the idle-hide timer and
 * fills the EPG header with the selected channel's name, favorite marker and logo. It then
 * schedules the preview task after a short delay.
 */
package unnamed;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class PlayerItemSelectedListener extends OnChildViewHolderSelectedListener {
    public final PlayerActivity activity;

    @Override // androidx.leanback.widget.OnChildViewHolderSelectedListener
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i, int i2) {
        ChannelEntry channelEntry;
        // Negative positions, such as when nothing is selected, are ignored.
        if (i < 0) {
            return;
        }
        Set tokens = PlayerActivity.activeTokens;
        PlayerActivity playerActivity = activity;
        playerActivity.scheduleIdleHide();
        if (playerActivity.channelAdapter != null) {
            channelEntry = playerActivity.channelAdapter.getItem(i);
        } else {
            channelEntry = null;
        }
        if (channelEntry != null) {
            Handler handler = playerActivity.handler;
            PlayerTask playerTask = playerActivity.previewTask;
            String str = channelEntry.iconUrl;
            String str2 = channelEntry.id;
            TextView textView = playerActivity.epgChannelName;
            if (textView != null) {
                textView.setText(channelEntry.name);
            }
            TextView textView2 = playerActivity.catchupText;
            if (textView2 != null) {
                // The catchup text view is shown only for channels in favorites.
                textView2.setVisibility(LiveChannelManager.isFavorite(playerActivity, str2) ? 0 : 8);
            }
            ImageView imageView = playerActivity.channelLogo;
            if (imageView != null) {
                // A null or empty icon URL hides the logo instead of leaving the previous
                // channel's image showing.
                if (str != null && !str.isEmpty()) {
                    playerActivity.channelLogo.setVisibility(0);
                    ChannelLogoLoader.getInstance(playerActivity).display(str, playerActivity.channelLogo, str2);
                } else {
                    imageView.setVisibility(8);
                }
            }
            // Removing the pending task first means rapid scrolling keeps pushing the preview
            // back. It runs only once the selection rests for 120 ms with auto-hide on, or 70 ms
            // otherwise.
            handler.removeCallbacks(playerTask);
            if (playerActivity.autoHideEnabled) {
                handler.postDelayed(playerTask, 120L);
            } else {
                handler.postDelayed(playerTask, 70L);
            }
        }
    }

    public PlayerItemSelectedListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }
}
