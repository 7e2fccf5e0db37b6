/*
 * Plays movies and series episodes from their detail screens and checks the intents handed to the
 * player. A played episode is then followed into the series screen's Continue Watching row, and
 * watchlist reordering is checked. player() polls a detail activity's started intents for the
 * player. Category rows are found by scanning for their uri and picked with setSelection, as the
 * remote does when it moves onto a row.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testsupport.AppRule;
import unnamed.Episode;
import unnamed.StringGroup;

/**
 * Movie details and play (job 18), series seasons and episode play with up-next data, the watched
 * series in Continue Watching and a series moved in the watchlist (job 20).
 */
@RunWith(RobolectricTestRunner.class)
public class VodTest {

	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Polls until the next started activity is the player; any other started intent is consumed
	 * and dropped.
	 */
	private static Intent player(Activity from) throws Exception {
		Intent[] found = new Intent[1];
		AppRule.waitFor("player started", 10000, () -> {
			found[0] = shadowOf(from).getNextStartedActivity();
			return found[0] != null && found[0].getComponent().getClassName().equals(PlayerActivity.class.getName());
		});
		return found[0];
	}

	@Test
	public void movieDetailsLoadAndPlayResumesTheSavedPosition() throws Exception {
		app.signIn("1234567", true);
		// A saved position of 60000 ms under pos_movie_2001 must come back to the player as
		// startPositionMs.
		AppRule.context().getSharedPreferences("playback_progress", 0).edit().putLong("pos_movie_2001", 60000L).commit();
		Intent open = new Intent(AppRule.context(), MovieDetailActivity.class).putExtra("movieId", "2001")
				.putExtra("movieName", "The Silent Harbor").putExtra("extension", "mp4");
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, open).setup().get();
		// Waits for the plot text to be filled in by the details load.
		AppRule.waitFor("details", 10000, () -> detail.plotView.getText().toString().contains("lighthouse keeper"));

		detail.playButton.performClick();
		Intent play = player(detail);
		// Provider base, the movie path with the account's credentials, then the id with the
		// extension passed in.
		assertEquals(app.standIns.providerUrl + "/movie/demo/demo1234/2001.mp4", play.getStringExtra("streamUrl"));
		assertTrue(play.getBooleanExtra("isMovie", false));
		assertEquals("movie_2001", play.getStringExtra("contentId"));
		assertEquals(60000L, play.getLongExtra("startPositionMs", -1));
	}

	@Test
	public void seriesEpisodesLoadBySeasonAndAnEpisodePlaysWithTheNextOneThenContinuesInTheList() throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), SeriesDetailActivity.class).putExtra("seriesId", "3001")
				.putExtra("seriesName", "Harbor Lights");
		SeriesDetailActivity detail = Robolectric.buildActivity(SeriesDetailActivity.class, open).setup().get();
		// Each season is a StringGroup of Episodes; season 1 holds three.
		AppRule.waitFor("seasons", 10000, () -> detail.seasons.size() == 2);
		StringGroup first = (StringGroup) detail.seasons.get(0);
		assertEquals(3, first.items.size());
		// Season 2's tab is passed on the way back to season 1 within the 140 ms wait.
		detail.seasonTabs.getChildAt(1).requestFocus();
		detail.seasonTabs.getChildAt(0).requestFocus();
		// Idling for 300 ms lets the 140 ms wait run out, so only the last focus, season 1, takes
		// effect.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals(0, detail.selectedSeasonIndex);

		detail.onEpisodeSelected((Episode) first.items.get(0));
		Intent play = player(detail);
		assertEquals(app.standIns.providerUrl + "/series/demo/demo1234/300101.mkv", play.getStringExtra("streamUrl"));
		assertEquals("300101", play.getStringExtra("contentId"));
		// The next episode's id and stream URL are sent too, plus the two episodes after the
		// first.
		assertEquals("300102", play.getStringExtra("nextContentId"));
		assertEquals(app.standIns.providerUrl + "/series/demo/demo1234/300102.mkv", play.getStringExtra("nextStreamUrl"));
		assertEquals(2, new JSONArray(play.getStringExtra("upcomingEpisodesJson")).length());

		// Watched for a while, the series is listed in Continue Watching with its episode.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
		// Playback must pass one second before the player is torn down, so the episode counts as
		// watched for a while.
		AppRule.waitFor("episode playback", 10000, () -> player.get().currentPositionMs() > 1000);
		player.pause().stop().destroy();
		SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
		// The status line reads 3 shows · updated once the catalog has loaded.
		AppRule.waitFor("series catalog", 30000, () -> series.statusText.getText().toString().equals("3 shows \u00b7 updated"));
		// Picked as the remote does, by moving onto its row: the list's own pending load of All
		// series is replaced.
		int row = 0;
		// Walks the categories up to the continue_watching row; the loop expects that row to
		// exist.
		while (!"continue_watching".equals(series.categories.get(row).uri)) {
			row++;
		}
		series.categoryList.setSelection(row);
		AppRule.waitFor("continue watching", 10000, () -> series.seriesAdapter.items.size() == 1);
		// The entry describes the watched episode: season 1, episode 1, and its title.
		assertEquals("S1:E1 \u00b7 Main line", series.seriesAdapter.items.get(0).getDescription());
	}

	@Test
	public void aSeriesMovedInTheWatchlistStaysSelectedAtItsNewPlace() throws Exception {
		app.signIn("1234567", true);
		// Two series are put on the watchlist, and sort order 2 is stored before the screen is
		// built.
		AppRule.context().getSharedPreferences("vod_favorites", 0).edit().putBoolean("wl_series_3001", true)
				.putBoolean("wl_series_3002", true).commit();
		AppRule.context().getSharedPreferences("playback_settings", 0).edit().putInt("series_wl_sort_order", 2).commit();
		SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
		AppRule.waitFor("series catalog", 30000, () -> series.statusText.getText().toString().endsWith("updated"));
		int row = 0;
		while (!"favorites".equals(series.categories.get(row).uri)) {
			row++;
		}
		series.categoryList.setSelection(row);
		AppRule.waitFor("watchlist", 10000, () -> series.seriesItems.size() == 2);
		String first = series.seriesItems.get(0).id;
		// Moving the first item by one puts it at position 1, and the grid selection follows it
		// there.
		series.moveFavorite(series.seriesItems.get(0), 1);
		assertEquals(first, series.seriesItems.get(1).id);
		assertEquals(1, series.seriesGrid.getSelectedItemPosition());
	}
}
