/*
 * Robolectric tests of the live catalog stored in LiveCatalogCache and of CatalogRefresher's
 * background movie and series refresh, run against the provider and panel servers AppRule starts.
 * The sync calls return whether the stored catalog changed, and a failed update throws
 * IOException. The refresh test signs in first, so DialogUtils has an active playlist to key the
 * catalogs by. It then waits on CatalogRefresher's static state maps and counts rows through
 * CatalogDatabase.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;

/** Catalog import from the provider and its diff (job 8), background refresh of stale movie and series catalogs (job 19). */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();

	/**
	 * Lets tests write JSON with single quotes: every ' becomes ", e.g. {'a':1} → {"a":1}. The
	 * text therefore cannot carry a literal apostrophe.
	 */
	private static InputStream json(String text) {
		return new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Linear search by id; a missing id fails the test instead of returning null.
	 */
	private static MediaItem2 channel(ArrayList<?> channels, String id) {
		for (Object o : channels) {
			if (((MediaItem2) o).id.equals(id)) {
				return (MediaItem2) o;
			}
		}
		throw new AssertionError("no channel " + id);
	}

	@Test
	public void providerCatalogIsStoredWithCatchUpDaysAndAnUnchangedOneIsNotRewritten() throws Exception {
		try (LiveCatalogCache store = new LiveCatalogCache(context, "main")) {
			String login = "username=demo&password=demo1234";
			// true on the first sync, since the "main" store starts empty.
			assertTrue(CatalogStreamUtils.syncLiveCatalog(app.standIns.providerUrl, login, store, "main", null));
			ArrayList<?> channels = store.getAllChannels();
			// Counts come from the provider server's fixed catalog: 13 channels in 9 categories,
			// with channel 106 in category 4.
			assertEquals(13, channels.size());
			assertEquals("4", store.getCategoryIdForChannel("106"));
			assertEquals(7, channel(channels, "106").catchupDays);
			assertFalse(channel(channels, "102").hasCatchup);
			assertEquals(9, store.getCategories().size());
			assertTrue(store.getChannelIdsAndEpgIds().contains("news24.sb"));

			// The same data a second time gives false and leaves the 13 channels in place.
			assertFalse(CatalogStreamUtils.syncLiveCatalog(app.standIns.providerUrl, login, store, "main", null));
			assertEquals(13, store.getAllChannels().size());
		}
	}

	@Test
	public void catalogOfTheSameSizeWithARenamedChannelIsReplaced() throws Exception {
		String categories = "[{'category_id':'1','category_name':'News'}]";
		try (LiveCatalogCache store = new LiveCatalogCache(context, "diff")) {
			assertTrue(store.syncFromStreams(json(categories),
					json("[{'stream_id':1,'name':'One','category_id':'1'},{'stream_id':2,'name':'Two','category_id':'1'}]"), "diff", null));
			// Both lists hold two channels and only channel 2's name differs; true and the new
			// name show the content was compared, not just the count.
			assertTrue(store.syncFromStreams(json(categories),
					json("[{'stream_id':1,'name':'One','category_id':'1'},{'stream_id':2,'name':'Two HD','category_id':'1'}]"), "diff", null));
			assertEquals("Two HD", channel(store.getAllChannels(), "2").name);
		}
	}

	@Test
	public void errorObjectInPlaceOfTheChannelListLeavesTheStoredChannels() throws Exception {
		String categories = "[{'category_id':'1','category_name':'News'}]";
		// An object where an array of channels is expected.
		String error = "{'user_info':{'auth':0}}";
		try (LiveCatalogCache store = new LiveCatalogCache(context, "error")) {
			assertTrue(store.syncFromStreams(json(categories), json("[{'stream_id':1,'name':'One','category_id':'1'}]"), "error", null));
			// The update falls back from the streams to the assembled file; both refuse the object.
			assertThrows(java.io.IOException.class, () -> store.syncFromStreams(json(categories), json(error), "error", null));
			// The file name follows live-catalog-<key>.json; this file carries the same object as
			// its channels, and syncFromFile must reject it as well.
			java.io.File file = new java.io.File(context.getFilesDir(), "live-catalog-error.json");
			java.nio.file.Files.writeString(file.toPath(), ("{'categories':" + categories + ",'channels':" + error + "}").replace('\'', '"'));
			assertThrows(java.io.IOException.class, () -> store.syncFromFile(file, "error"));
			// The one channel from the first sync survives both failed updates.
			assertEquals(1, store.getAllChannels().size());
		}
	}

	/**
	 * A key with no state yet counts as not done; otherwise only status 3 does.
	 */
	private static boolean done(java.util.Map<?, ?> states, String key) {
		RefreshState state = (RefreshState) states.get(key);
		return state != null && state.status == 3;
	}

	/**
	 * Type 0 counts movies and any other type counts shows (the test passes 2 for series); the
	 * database is closed once the count returns.
	 */
	private static int count(Context context, String key, byte type) {
		try (CatalogDatabase db = new CatalogDatabase(context, key, type)) {
			return type == 0 ? CatalogDatabase.countMovies(db.getReadableDatabase()) : CatalogDatabase.countShows(db.getReadableDatabase());
		}
	}

	@Test
	public void backgroundRefreshSyncsMovieAndSeriesCatalogsAndLaterOnlyStaleOnes() throws Exception {
		app.signIn("1234567", true);
		org.json.JSONObject main = DialogUtils.getActivePlaylist(context);
		String key = DialogUtils.playlistKey(main);
		CatalogRefresher.refreshAll(context);
		// Waits up to 30 s until both maps show the playlist key done.
		AppRule.waitFor("catalogs", 30000, () -> done(CatalogRefresher.movieStates, key) && done(CatalogRefresher.seriesStates, key));
		assertEquals(6, count(context, key, (byte) 0));
		assertEquals(3, count(context, key, (byte) 2));

		try (CatalogDatabase movies = new CatalogDatabase(context, key, (byte) 0)) {
			// An hour-old sync counts as fresh: refreshMovies leaves lastSyncTime as it was.
			long fresh = System.currentTimeMillis() - 3_600_000L;
			movies.setLastSyncTime(fresh);
			CatalogRefresher.refreshMovies(context, main, key);
			assertEquals(fresh, movies.getLastSyncTime());
			// Seven hours old is stale; the sync completes before refreshMovies returns, as the
			// assertion right after shows.
			movies.setLastSyncTime(System.currentTimeMillis() - 7 * 3_600_000L);
			CatalogRefresher.refreshMovies(context, main, key);
			assertTrue(movies.getLastSyncTime() > System.currentTimeMillis() - 60_000L);
		}
	}
}
