/*
 * Runnable bound to a series detail screen, where the byte picks the job. Job 0 does the network
 * work: it fetches the series info, saves external ids, fills cover, plot, director, cast and
 * genre, starts a trailer lookup, and submits a PlaylistTask to the shared executor. It then loads
 * seasons and posts job 3, plus job 2 when a cover is known, with runOnUiThread. Job 3 builds the
 * season tabs and selects a season, job 2 loads the backdrop, job 1 refreshes the reminder button,
 * and any other value shows the trailer button. The jobs share data only through the activity's
 * fields, which job 0 writes before posting the UI jobs.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class SeriesDetailLoader implements Runnable {
    public final byte detailsLoader;
    public final SeriesDetailActivity seriesDetailActivity;

    public SeriesDetailLoader(SeriesDetailActivity seriesdetailactivity, byte detailsLoader) {
        this.detailsLoader = detailsLoader;
        this.seriesDetailActivity = seriesdetailactivity;
    }

    @Override
    public final void run()
    {
        byte type = this.detailsLoader;
        SeriesDetailActivity seriesDetailActivity = this.seriesDetailActivity;
        int INITIAL_SEASON_FOCUS = seriesDetailActivity.INITIAL_INDEX;

        switch (type)
        {
            case 0: // '\0'
                try
                {
                    String serverUrl = seriesDetailActivity.providerConfig.getString("serverUrl").replaceAll("/+$", "");
                    // Username, password and series id are URL-encoded, so characters such as & or
                    // = cannot split the query string.
                    String auth = "username=" + Uri.encode(seriesDetailActivity.providerConfig.getString("username")) + "&password="
                            + Uri.encode(seriesDetailActivity.providerConfig.getString("password"));
                    String url = serverUrl + "/player_api.php?" + auth + "&action=get_series_info&series_id=" + Uri.encode(seriesDetailActivity.seriesId);
                    // Any network or JSON failure from here on skips the rest of the job. The
                    // catch then posts a UiTask in mode 9 carrying the exception.
                    JSONObject response = new JSONObject(SeriesDetailActivity.fetchText(url));
                    JSONObject info = response.optJSONObject("info");
                    if(info != null)
                    {
                        // Each optString falls back to the alternate key and then to an empty
                        // string: tmdb_id then tmdb, imdb_id then imdb.
                        seriesDetailActivity.tmdbId = info.optString("tmdb_id", info.optString("tmdb", ""));
                        seriesDetailActivity.imdbId = info.optString("imdb_id", info.optString("imdb", ""));
                        // The database is opened for this single update and closed straight after.
                        CatalogDatabase store = new CatalogDatabase(seriesDetailActivity, (byte)2);
                        store.updateShowExternalIds(seriesDetailActivity.seriesId, seriesDetailActivity.tmdbId, seriesDetailActivity.imdbId);
                        store.close();
                        // A backdrop from the info always replaces the cover. Without one, cover
                        // or movie_image is used only when no cover was already known, so a cover
                        // passed in by the caller is kept over those two.
                        String backdrop = SeriesDetailActivity.pickBackdrop(info, "");
                        if(!backdrop.isEmpty())
                        {
                            seriesDetailActivity.seriesCover = backdrop;
                        } else
                        if(seriesDetailActivity.seriesCover.isEmpty())
                        {
                            seriesDetailActivity.seriesCover = info.optString("cover", info.optString("movie_image", ""));
                        }
                        seriesDetailActivity.defaultPlot = info.optString("plot", "");
                        seriesDetailActivity.defaultDirector = info.optString("director", "");
                        seriesDetailActivity.defaultCast = info.optString("cast", info.optString("actors", ""));
                        String genre = info.optString("genre", "");
                        // An empty genre in the info keeps the genre the screen already had.
                        if(!genre.isEmpty())
                        {
                            seriesDetailActivity.seriesGenre = genre;
                        }
                        // The background image job is posted only when some cover URL exists, so
                        // an empty URL is never loaded.
                        if(!seriesDetailActivity.seriesCover.isEmpty())
                        {
                            seriesDetailActivity.runOnUiThread(new SeriesDetailLoader(seriesDetailActivity, (byte)2));
                        }
                        TrailerLauncher.fetchTrailer(info.optString("youtube_trailer", ""), seriesDetailActivity.tmdbId, true, new SeriesTitleCallback(seriesDetailActivity));
                        String categoryExtra = seriesDetailActivity.getIntent().getStringExtra("categoryId");
                        // A category id from the launching intent wins. The info's category_id is
                        // used only when that extra is missing or empty.
                        String categoryId = categoryExtra == null || categoryExtra.isEmpty() ? info.optString("category_id", "")
                                : categoryExtra;
                        // The values are read into locals now, so the background task works with
                        // what was known at this moment even if the fields change later.
                        String seriesId = seriesDetailActivity.seriesId;
                        String seriesTitle = seriesDetailActivity.seriesName;
                        String tmdbId = seriesDetailActivity.tmdbId;
                        String seriesGenre = seriesDetailActivity.seriesGenre;
                        String director = seriesDetailActivity.defaultDirector;
                        SeriesTitleCallback callback = new SeriesTitleCallback(seriesDetailActivity);
                        ExecutorService executor = (ExecutorService) AppExecutors.getInstance().executor;
                        Context applicationContext = seriesDetailActivity.getApplicationContext();
                        executor.execute(new PlaylistTask(tmdbId, seriesTitle, seriesGenre, applicationContext, seriesId, categoryId, director, callback, (byte)1));
                    }
                    // Seasons are loaded even when the response has no info object, and the
                    // tab-building job is posted either way.
                    seriesDetailActivity.loadSeasons(response.optJSONObject("episodes"));
                    seriesDetailActivity.runOnUiThread(new SeriesDetailLoader(seriesDetailActivity, (byte)3));
                }
                catch(Exception exception)
                {
                    seriesDetailActivity.runOnUiThread(new UiTask(seriesDetailActivity, exception, (byte)9));
                }
                break;

            case 3: // '\003'
                ArrayList seasonsArr = seriesDetailActivity.seasons;
                // The tab row and both view lists are cleared first, so running this job again
                // rebuilds the tabs instead of adding a second set.
                seriesDetailActivity.seasonTabs.removeAllViews();
                seriesDetailActivity.seasonTabViews.clear();
                seriesDetailActivity.seasonEpisodeViews.clear();
                int totalEpisodesCount = 0;
                for(int i = 0; i < seasonsArr.size(); i++)
                {
                    StringGroup seasonsList = (StringGroup)seasonsArr.get(i);
                    totalEpisodesCount += seasonsList.items.size();
                    android.widget.TextView textview1 = new TextView(seriesDetailActivity);
                    // A season named "2" holding 10 episodes reads "Season 2 (10)".
                    textview1.setText((new StringBuilder()).append("Season ").append(seasonsList.name).append(" (").append(seasonsList.items.size()).append(")").toString());
                    textview1.setTextColor(seriesDetailActivity.getResources().getColor(R.color.ui_text_secondary));
                    textview1.setTextSize(11.5F);
                    textview1.setTypeface(textview1.getTypeface(), android.graphics.Typeface.BOLD);
                    textview1.setGravity(Gravity.CENTER);
                    textview1.setSingleLine(true);
                    textview1.setIncludeFontPadding(false);
                    textview1.setFocusable(true);
                    textview1.setClickable(true);
                    textview1.setPadding(seriesDetailActivity.dpToPx(14), seriesDetailActivity.dpToPx(4), seriesDetailActivity.dpToPx(14), seriesDetailActivity.dpToPx(4));
                    textview1.setBackgroundResource(R.drawable.ui_tab_season_idle);
                    // A width of -2 is WRAP_CONTENT. Tabs are 30dp tall with an 8dp gap to their
                    // right.
                    android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-2, seriesDetailActivity.dpToPx(30));
                    layoutparams2.setMargins(0, 0, seriesDetailActivity.dpToPx(8), 0);
                    seriesDetailActivity.seasonTabs.addView(textview1, layoutparams2);
                    seriesDetailActivity.seasonTabViews.add(textview1);
                    // Each tab's focus, click and key listeners receive its index i, which matches
                    // its position in seasonTabViews.
                    textview1.setOnFocusChangeListener(new FocusChangeHandler2(seriesDetailActivity, i, (byte)1));
                    textview1.setOnClickListener(new ClickDispatcher(seriesDetailActivity, i, (byte)3));
                    textview1.setOnKeyListener(new ActivityKeyListener(seriesDetailActivity, i, (byte)2));
                }

                // Seasons of 10 and 8 episodes give "2 Seasons  •  18 Episodes". The progress bar
                // is then hidden (8 is View.GONE).
                seriesDetailActivity.statusText.setText((new StringBuilder()).append(seasonsArr.size()).append(" Seasons  •  ").append(totalEpisodesCount).append(" Episodes").toString());
                seriesDetailActivity.progressBar.setVisibility(8);
                if(!seasonsArr.isEmpty())
                {
                    // With a resume target, its start becomes the selected season and its end is
                    // passed as selectSeason's second argument. Without a target, or when its
                    // value is null, season 0 is selected from its start.
                    Slot resumeTarget = seriesDetailActivity.findResumeTarget();
                    if(resumeTarget != null && resumeTarget.value != null)
                    {
                        seriesDetailActivity.selectedSeasonIndex = resumeTarget.start;
                        seriesDetailActivity.selectSeason(seriesDetailActivity.selectedSeasonIndex, resumeTarget.end, false);
                    } else
                    {
                        seriesDetailActivity.selectSeason(0, 0, false);
                    }
                    seriesDetailActivity.refreshSeasonTabs();
                    // The index is range-checked before scrolling, since a resume target could
                    // point past the tabs that were built.
                    if(seriesDetailActivity.selectedSeasonIndex >= 0 && seriesDetailActivity.selectedSeasonIndex < seriesDetailActivity.seasonTabViews.size())
                        seriesDetailActivity.scrollSeasonIntoView((View)seriesDetailActivity.seasonTabViews.get(seriesDetailActivity.selectedSeasonIndex));
                    // Focus lands on the play button when the screen has one, after the tabs and
                    // season are in place.
                    if(seriesDetailActivity.playButton != null)
                        seriesDetailActivity.playButton.requestFocus();
                }
                break;

            case 2: // '\002'
                // The image key is "show_bg_" plus the series id, so series "42" uses
                // "show_bg_42".
                seriesDetailActivity.loadImage((new StringBuilder()).append("show_bg_").append(seriesDetailActivity.seriesId).toString(), seriesDetailActivity.seriesCover, seriesDetailActivity.posterImage);
                break;

            case 1: // '\001'
                seriesDetailActivity.updateReminderButton();
                break;

            default:
                // A trailer was found: 0 is View.VISIBLE. Nothing happens when the screen has no
                // trailer button. The focus chain depends on the trailer button being visible.
                View extras = seriesDetailActivity.trailerButton;
                if(extras != null)
                {
                    extras.setVisibility(0);
                    seriesDetailActivity.updateFocusChain();
                }
                break;
        }

    }

}
