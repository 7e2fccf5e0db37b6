/*
 * Handles a click in the subtitle choice dialog by showing a "downloading" notice and starting the
 * download of the chosen track off the UI thread. The track, the activity, its contentId, the
 * track's language and requestId go into a SubtitleDownloadTask on SubtitleUtils.EXECUTOR. An
 * AppExecutors object carrying the activity and track is passed as the task's callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SubtitleClickListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;

    public final ArrayList subtitles;

    /**
     * Passed through unchanged to each download task this listener starts.
     */
    public final int requestId;

    public SubtitleClickListener(PlayerActivity playerActivity, ArrayList subtitles, int requestId) {
        this.activity = playerActivity;
        this.subtitles = subtitles;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Set activeTokens = PlayerActivity.activeTokens;
        // which is the position clicked in the dialog, so subtitles must be in the same order as
        // the dialog items; an out-of-range position throws.
        SubtitleTrack subtitleEntry = (SubtitleTrack) this.subtitles.get(which);
        PlayerActivity playerActivity = this.activity;
        HudToast.showCategoryHud(playerActivity, "Downloading subtitle…");
        String contentId = playerActivity.contentId;
        String language = subtitleEntry.language;
        AppExecutors callback = new AppExecutors();
        callback.activity = playerActivity;
        callback.subtitle = subtitleEntry;
        SubtitleUtils.EXECUTOR.execute(new SubtitleDownloadTask(subtitleEntry, this.requestId, language, playerActivity, contentId, callback));
    }
}
