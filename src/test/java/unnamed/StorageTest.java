/*
 * Runs StorageCleaner.cleanStorage on files written into the app's cache, database and files
 * folders, then checks which are deleted and the byte totals CleanupStats reports per kind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;

/** Storage maintenance (job 28): stale downloads, legacy databases and catalogs go, current data stays. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Creates the folder if needed and writes size zero bytes; those sizes are what the stats add
	 * up.
	 */
	private static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	@Test
	public void cleanupRemovesWhatIsStaleAndKeepsWhatIsInUse() throws Exception {
		Context context = AppRule.context();
		File dbDir = context.getDatabasePath("x").getParentFile();
		File apk = file(new File(context.getCacheDir(), "updates"), "update-7.apk", 1000);
		File legacyDb = file(dbDir, "epg.db", 500);
		File legacyJson = file(context.getFilesDir(), "live-catalog.json", 300);
		// A movie database exists, so movie-catalog-main.json counts as replaced and goes; series
		// has no database, so its JSON is the only copy and stays.
		file(dbDir, "movie_catalog_main.db", 70_000);
		File replacedJson = file(context.getFilesDir(), "movie-catalog-main.json", 200);
		File onlyCopy = file(context.getFilesDir(), "series-catalog-main.json", 200);
		File current = file(context.getFilesDir(), "live-catalog-main.json", 200);

		CleanupStats stats = StorageCleaner.cleanStorage(context);

		assertFalse(apk.exists());
		assertFalse(legacyDb.exists());
		assertFalse(legacyJson.exists());
		assertFalse(replacedJson.exists());
		assertTrue(onlyCopy.exists());
		assertTrue(current.exists());
		assertEquals(1000, stats.updatesBytes);
		assertEquals(500, stats.legacyDbBytes);
		// 300 bytes of live-catalog.json plus 200 of movie-catalog-main.json make 500.
		assertEquals(500, stats.jsonBytes);
	}
}
