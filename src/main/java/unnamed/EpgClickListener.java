package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SeriesDetailActivity;

/**
 * Click on an episode card of the series detail screen: the card becomes the selected episode and
 * plays (with the resume prompt the settings ask for), as OK on the card does in SeriesKeyListener.
 * The player's mini guide uses it for its channel and programme rows (kinds 0 and 1).
 */
public final class EpgClickListener implements View.OnClickListener {
    public final Object target;
    public final int position;
    public final Object item;
    /** 0: player channel-guide row, 1: player programme row, 2: series episode card. */
    public final byte kind;

    public EpgClickListener(SeriesDetailActivity activity, int position, Episode episode) {
        this.target = activity;
        this.position = position;
        this.item = episode;
        this.kind = 2;
    }

    /**
     * Rows of the player mini guide: kind 0 a channel row of ChannelGuideAdapter (tunes to it, or
     * returns it in picker mode), kind 1 a programme row of MiniGuideEpgAdapter (its actions).
     */
    public EpgClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position, byte kind) {
        this.target = adapter;
        this.item = holder;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0 || this.kind == 1) {
            // A holder that is not bound right now falls back to the position seen at bind time.
            int pos = ((RecyclerView.ViewHolder) this.item).getBindingAdapterPosition();
            if (pos < 0) {
                pos = this.position;
            }
            if (this.kind == 0) {
                ChannelGuideAdapter adapter = (ChannelGuideAdapter) this.target;
                PlayerActivity player = adapter.activity;
                ChannelEntry entry = adapter.getItem(pos);
                if (entry == null) {
                    return;
                }
                if (player.epgMode) {
                    player.returnChannelResult(entry);
                    return;
                }
                // OK on the channel already playing only closes the guide.
                if (!entry.id.equals(player.channelId)) {
                    player.playChannel(entry);
                }
                player.hideChannelPanel();
                return;
            }
            MiniGuideEpgAdapter adapter = (MiniGuideEpgAdapter) this.target;
            new PlayerCacheTask(adapter.activity, pos, (byte) 1).run();
            return;
        }
        SeriesDetailActivity activity = (SeriesDetailActivity) this.target;
        Episode episode = (Episode) this.item;
        // The selected index is stored first so that Up from the rows below returns to this card.
        activity.selectedEpisodeIndex = this.position;
        activity.showEpisodeInfo(episode);
        activity.onEpisodeSelected(episode);
    }
}
