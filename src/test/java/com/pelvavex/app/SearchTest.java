package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;
import unnamed.MediaEntry;

/** Global search (job 22): live results by filter, query kept in the history; actor search (job 21). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void liveFilterFindsTheChannelAndTheQueryIsRemembered() throws Exception {
		app.signIn("1234567", true);
		AppRule.context().getSharedPreferences("session", 0).edit().putBoolean("initial_setup_completed", true).commit();
		BrowserActivity live = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		AppRule.waitFor("live catalog", 30000, () -> !live.categoryItems.isEmpty());

		Intent open = new Intent(live, SearchActivity.class).putExtra("searchFilter", 1).putExtra("initialQuery", "arena");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		AppRule.waitFor("results", 20000, () -> !search.filteredResults.isEmpty());
		for (Object o : search.filteredResults) {
			MediaEntry entry = (MediaEntry) o;
			assertEquals(0, entry.id);
			assertTrue(entry.searchKey, entry.searchKey.toLowerCase().contains("arena"));
		}
		assertEquals(2, search.filteredResults.size());
		assertEquals("arena", new JSONArray(search.getSharedPreferences("search_prefs", 0).getString("history", "[]")).getString(0));
	}

	@Test
	public void actorNameFindsThePersonThroughTheMovieService() throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), SearchActivity.class).putExtra("initialQuery", "Hale");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		AppRule.waitFor("actor suggestions", 20000, () -> search.suggestionTerms.stream().anyMatch(t -> String.valueOf(t).contains("Marcus Hale")));
	}
}
