/*
 * Plays an episode when a dialog button is pressed. Code 0 calls playEpisode with false, and any
 * other code calls it with true.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.SeriesDetailActivity;

public final class SeriesDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 gives false. Every other value gives true.
     */
    public final byte action;
    public final SeriesDetailActivity activity;
    public final Episode episode;

    public SeriesDialogClickListener(SeriesDetailActivity activity, Episode episode, byte action) {
        this.action = action;
        this.activity = activity;
        this.episode = episode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button wired to this listener has the same
        // effect.
        byte action = this.action;
        Episode episode = this.episode;
        SeriesDetailActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    activity.playEpisode(episode, false);
                    return;
                }
            default:
                {
                    activity.playEpisode(episode, true);
                    return;
                }
        }
    }
}
