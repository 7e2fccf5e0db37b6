/*
 * Handles clicks on a series detail screen, with the mode byte choosing the action. The actions
 * are: play the selected or resumable episode, open the VOD reminder menu, share, launch a
 * trailer, or toggle the series as a favorite. Modes 0 and 3 behave identically.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.SeriesDetailActivity;

public final class SeriesDetailClickListener implements View.OnClickListener {
    public final byte mode;

    public final SeriesDetailActivity activity;

    public SeriesDetailClickListener(SeriesDetailActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Without an explicit selection, falls back to findResumeTarget; a null slot or a
                // slot with a null value makes the click do nothing.
                if (activity.selectedEpisode != null) activity.onEpisodeSelected(activity.selectedEpisode);
                else { final Slot resume = activity.findResumeTarget(); if (resume != null && resume.value != null) activity.onEpisodeSelected(resume.value); }
                break;
            // Does nothing without a series id. kind falls back to "TV Series" when seriesName is
            // empty. The provider id stays the empty string unless providerConfig holds an id, and
            // any exception while reading it is swallowed, keeping that empty default.
            case 1: final String k = ""; if (activity.seriesId != null && !activity.seriesId.isEmpty()) {
                final String kind = !activity.seriesName.isEmpty() ? activity.seriesName : "TV Series"; String prov = k;
                try { if (activity.providerConfig != null && activity.providerConfig.has("id")) prov = activity.providerConfig.getString("id"); } catch (Exception ignored) {}
                ReminderManager.getInstance(activity).showVodReminderMenu(activity, "VOD_SERIES", kind, activity.episodeMetaView != null ? activity.episodeMetaView.getText().toString() : k, activity.seriesCover, activity.defaultPlot, prov, activity.seriesId, new SeriesDetailLoader(activity, (byte) 1)); } break;
            case 2: activity.shareEpisode(); break;
            case 3:
                if (activity.selectedEpisode != null) activity.onEpisodeSelected(activity.selectedEpisode);
                else { final Slot target = activity.findResumeTarget(); if (target != null && target.value != null) activity.onEpisodeSelected(target.value); }
                break;
            // The trailer source is read from unusedNote; when it is null or empty, a HUD message
            // is shown instead.
            case 4: if (activity.unusedNote != null && !activity.unusedNote.isEmpty()) TrailerLauncher.launch(activity, activity.unusedNote, activity.seriesName);
                else HudToast.showCategoryHud(activity, "No trailer available for this title."); break;
            // Reads the current favorite state once and writes its negation, then refreshes the
            // label and shows a HUD with the new state, so the toast and the stored flag agree.
            default: if (activity.seriesId != null && !activity.seriesId.isEmpty()) { final boolean isFav = PlayerEngines.isFavorite(activity, activity.seriesId);
                PlayerEngines.setFavorite(activity, activity.seriesId, !isFav); activity.refreshFavoriteLabel();
                final String name = activity.episodeTitleView != null ? activity.episodeTitleView.getText().toString() : null;
                HudToast.showWatchlistHud(activity, name, !isFav); }
                break;
        }
    }
}
