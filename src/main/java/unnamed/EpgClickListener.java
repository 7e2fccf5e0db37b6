package unnamed;

import android.view.View;

import com.pelvavex.app.SeriesDetailActivity;

/**
 * Click on an episode card of the series detail screen: the card becomes the selected episode and
 * plays (with the resume prompt the settings ask for), as OK on the card does in SeriesKeyListener.
 */
public final class EpgClickListener implements View.OnClickListener {
    public final Object target;
    public final int position;
    public final Object item;

    public EpgClickListener(SeriesDetailActivity activity, int position, Episode episode) {
        this.target = activity;
        this.position = position;
        this.item = episode;
    }

    @Override
    public final void onClick(View view) {
        SeriesDetailActivity activity = (SeriesDetailActivity) this.target;
        Episode episode = (Episode) this.item;
        // The selected index is stored first so that Up from the rows below returns to this card.
        activity.selectedEpisodeIndex = this.position;
        activity.showEpisodeInfo(episode);
        activity.onEpisodeSelected(episode);
    }
}
