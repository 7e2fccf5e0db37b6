/*
 * Runs the search screen against the app's catalogs after signIn. The first test loads the live
 * screen so the live catalog exists. It then opens search with filter 1 and a query and checks the
 * results, the stored history, the source picker, favourite removal and the submit button. The
 * second waits for the search index, then syncs movies and series and checks that the items added
 * later are still found. The third checks actor suggestions. The last two close their activity at
 * the end.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import testsupport.AppRule;
import unnamed.CatalogRefresher;
import unnamed.DialogUtils;
import unnamed.MediaEntry;
import unnamed.SearchIndex;

/**
 * Global search (job 22): live results by filter, query kept in the history, a source chosen in
 * the picker; movies and shows synced after the index was loaded; actor search (job 21).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void liveFilterFindsTheChannelAndTheQueryIsRemembered() throws Exception {
		app.signIn("1234567", true);
		AppRule.context().getSharedPreferences("session", 0).edit().putBoolean("initial_setup_completed", true).commit();
		BrowserActivity live = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// Waits up to 30000 ms for the live screen to fill its categories before search is opened.
		AppRule.waitFor("live catalog", 30000, () -> !live.categoryItems.isEmpty());

		// Filter 1 with the query arena; the loop below requires every result to be mediaType 0
		// with arena in its name.
		Intent open = new Intent(live, SearchActivity.class).putExtra("searchFilter", 1).putExtra("initialQuery", "arena");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		AppRule.waitFor("results", 20000, () -> !search.filteredResults.isEmpty());
		for (Object o : search.filteredResults) {
			MediaEntry entry = (MediaEntry) o;
			assertEquals(0, entry.mediaType);
			assertTrue(entry.name, entry.name.toLowerCase().contains("arena"));
		}
		assertEquals(2, search.filteredResults.size());
		// History is a JSON array string in search_prefs with the newest query at index 0, as the
		// later world query shows.
		assertEquals("arena", new JSONArray(search.getSharedPreferences("search_prefs", 0).getString("history", "[]")).getString(0));

		// OK on a source of the picker plays that source.
		MediaEntry channel = (MediaEntry) search.filteredResults.get(0);
		search.showSourcePicker(channel);
		// Runs the posted work on the main looper, so the picker dialog and its list exist before
		// the first row is read.
		shadowOf(Looper.getMainLooper()).idle();
		View source = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.picker_sources_list)).getChildAt(0);
		source.requestFocus();
		// DPAD_CENTER on the focused row stands for the remote's OK key.
		source.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		Intent play = shadowOf(search).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the playlist of the entry's first variant, the row that was picked.
		assertEquals(channel.variants.get(0).playlistId, play.getStringExtra("playlistId"));

		// Favourited on the live screen (the id and its playlist's key) and removed here: no key is left.
		search.getSharedPreferences("favorites", 0).edit().putStringSet("live", java.util.Set.of(channel.id, "main::" + channel.id)).commit();
		search.toggleFavorite(channel);
		assertTrue(search.getSharedPreferences("favorites", 0).getStringSet("live", null).isEmpty());

		// A typed query enters the history when submitted.
		search.searchInput.setText("world");
		// The submitted text goes to the head of the history, ahead of arena.
		search.findViewById(R.id.search_submit).performClick();
		assertEquals("world", new JSONArray(search.getSharedPreferences("search_prefs", 0).getString("history", "[]")).getString(0));
	}

	@Test
	public void moviesAndShowsSyncedAfterTheIndexLoadedAreFound() throws Exception {
		app.signIn("1234567", true);
		boolean[] loaded = new boolean[1];
		// The flag is set from runWhenReady's callback, and the catalogs are refreshed only after
		// it, so the results come from data added after the index loaded.
		SearchIndex.getInstance().runWhenReady(AppRule.context(), () -> loaded[0] = true);
		AppRule.waitFor("index", 10000, () -> loaded[0]);
		JSONObject main = DialogUtils.getActivePlaylist(AppRule.context());
		CatalogRefresher.refreshMovies(AppRule.context(), main, DialogUtils.playlistKey(main));
		CatalogRefresher.refreshSeries(AppRule.context(), main, DialogUtils.playlistKey(main));

		Intent open = new Intent(AppRule.context(), SearchActivity.class).putExtra("initialQuery", "harbor");
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, open).setup();
		SearchActivity search = controller.get();
		AppRule.waitFor("movie and show", 20000, () -> search.filteredResults.size() == 2);
		// A movie (1) and a show (2).
		assertEquals(3, ((MediaEntry) search.filteredResults.get(0)).mediaType + ((MediaEntry) search.filteredResults.get(1)).mediaType);
		// Text typed with a space after it shows its results as well.
		search.searchInput.setText("courier ");
		// Each card keeps its MediaEntry as a tag under search_card_root; the wait looks for a
		// card whose entry name contains Courier.
		AppRule.waitFor("courier", 20000, () -> search.resultCards.stream().anyMatch(card -> ((View) card).getTag(R.id.search_card_root) instanceof MediaEntry
				&& ((MediaEntry) ((View) card).getTag(R.id.search_card_root)).name.contains("Courier")));
		// Closed, so a late result of its search lays out no window of the next test.
		controller.pause().stop().destroy();
	}

	@Test
	public void actorNameFindsThePersonThroughTheMovieService() throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), SearchActivity.class).putExtra("initialQuery", "Hale");
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, open).setup();
		SearchActivity search = controller.get();
		// Terms are compared as text through String.valueOf, whatever their type.
		AppRule.waitFor("actor suggestions", 20000, () -> search.suggestionTerms.stream().anyMatch(t -> String.valueOf(t).contains("Marcus Hale")));
		controller.pause().stop().destroy();
	}
}
