/*
 * Robolectric tests of MovieActivity after sign-in. The movies() helper builds the activity, waits
 * until the grid list holds six entries and runs a second of the main looper before returning it.
 * One test clicks the first grid item and checks that the started intent targets
 * MovieDetailActivity and carries that item's id and extension. The other writes three watchlist
 * flags with added-at times into the vod_favorites preferences and opens the favorites category.
 * It then checks the newest-first order, moves one entry, and checks that a reload keeps the moved
 * order.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;
import unnamed.MediaEntry2;

/** Movies screen (job 17): catalog synced and shown, details opened, watchlist ordering. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	@Rule
	public final AppRule app = new AppRule();

	private MovieActivity movies() throws Exception {
		app.signIn("1234567", true);
		MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
		// The limit is 30000 and the condition needs exactly six entries, so a catalog of any
		// other size makes every test here wait out the limit.
		AppRule.waitFor("movies", 30000, () -> movies.movieItems.size() == 6);
		// Advances the main looper's clock by a second, so UI work posted after the load, delayed
		// posts included, runs before the test reads or clicks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return movies;
	}

	private static List<String> ids(MovieActivity movies) {
		List<String> out = new ArrayList<>();
		for (MediaEntry2 movie : movies.movieItems) {
			out.add(movie.id);
		}
		return out;
	}

	@Test
	public void catalogIsShownAndAMovieOpensItsDetails() throws Exception {
		MovieActivity movies = movies();
		MediaEntry2 first = movies.movieItems.get(0);
		// Calls the grid's item-click listener for position 0 with a null view, as if the first
		// poster were chosen.
		movies.movieGrid.performItemClick(null, 0, 0);
		// Robolectric records started intents instead of launching them, so this returns the
		// details intent the click produced.
		Intent details = shadowOf(movies).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.id, details.getStringExtra("movieId"));
		assertEquals(first.extension, details.getStringExtra("extension"));
	}

	@Test
	public void watchlistShowsNewestAddedFirstAndKeepsAMovedOrder() throws Exception {
		MovieActivity movies = movies();
		// Added times are 30 s, 20 s and 10 s ago for 2003, 2001 and 2005, so newest-first gives
		// 2005, 2001, 2003; commit() finishes the write before the category is loaded.
		long now = System.currentTimeMillis();
		movies.getSharedPreferences("vod_favorites", 0).edit()
				.putBoolean("wl_movie_2003", true).putLong("wl_added_movie_2003", now - 30_000)
				.putBoolean("wl_movie_2001", true).putLong("wl_added_movie_2001", now - 20_000)
				.putBoolean("wl_movie_2005", true).putLong("wl_added_movie_2005", now - 10_000).commit();
		// Stays -1 if no category has the uri "favorites".
		int row = -1;
		for (int i = 0; i < movies.categoryItems.size(); i++) {
			// Keeps the index of the last category whose uri is "favorites".
			row = "favorites".equals(movies.categoryItems.get(i).uri) ? i : row;
		}
		movies.categoryList.performItemClick(null, row, row);
		AppRule.waitFor("watchlist", 10000, () -> movies.movieItems.size() == 3);
		assertEquals(List.of("2005", "2001", "2003"), ids(movies));

		// Moving the entry at 0 (2005) by +1 swaps it with 2001, giving 2001, 2005, 2003; the grid
		// selection follows it to position 1.
		movies.moveFavorite(movies.movieItems.get(0), 1);
		assertEquals(List.of("2001", "2005", "2003"), ids(movies));
		assertEquals(1, movies.movieGrid.getSelectedItemPosition());
		assertEquals(2, movies.getSharedPreferences("playback_settings", 0).getInt("movie_wl_sort_order", -1));
		// Clicking the category again reloads it, so matching the moved order shows the order was
		// stored rather than rebuilt from the added-at times.
		movies.categoryList.performItemClick(null, row, row);
		AppRule.waitFor("reloaded", 10000, () -> ids(movies).equals(List.of("2001", "2005", "2003")));
	}
}
