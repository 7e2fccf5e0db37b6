/*
 * Exercises the TV guide code under Robolectric with the servers that AppRule starts. The first
 * two tests call EpgSync.syncFromProvider and then check the stored programmes, the per-source
 * "direct_epg_main" state and the shared "direct_epg" status text. The third test feeds a
 * hand-built XMLTV document to EpgDatabase.importXmltv on top of seeded rows. Each test opens its
 * own EpgDatabase by name, and every time is measured from one epoch-second value taken when the
 * test instance is built.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;
import unnamed.EpgSync;

/** TV guide (job 10): XMLTV download with conditional requests, parsing, channel filter, retention. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();
	/**
	 * Seconds, the same unit as programme start and stop. It is read once, so every assertion in a
	 * test compares against the same instant.
	 */
	private final long now = System.currentTimeMillis() / 1000L;

	private JSONObject provider(String user, String pass) throws Exception {
		// The provider URL gets a trailing slash. The credentials differ by test: "demo1234"
		// downloads a guide, while "wrong" is answered with HTTP 401.
		return new JSONObject().put("id", "main").put("serverUrl", app.standIns.providerUrl + "/")
				.put("username", user).put("password", pass);
	}

	@Test
	public void guideIsStoredForTheListedChannelsAndThenOnlyAskedIfChanged() throws Exception {
		EpgDatabase db = new EpgDatabase(context, "main");
		Set<String> channels = new HashSet<>(Set.of("news24.sb"));
		// Only "news24.sb" is in the channel set, so nothing is stored for "arena1.sb", as the
		// null check below shows.
		assertTrue(EpgSync.syncFromProvider(context, db, provider("demo", "demo1234"), "main", channels, false, null, null));
		EpgDatabase.Pair nowNext = db.getNowAndNext("news24.sb", now);
		assertNotNull(nowNext);
		assertTrue(nowNext.nowStart <= now && nowNext.nowStop > now);
		assertNull(db.getNowAndNext("arena1.sb", now));
		SharedPreferences state = context.getSharedPreferences("direct_epg_main", 0);
		// The first download must leave a non-empty ETag in the per-source preferences, or the
		// next request could not be conditional.
		assertFalse(state.getString("etag", "").isEmpty());

		// A repeat with unchanged settings must still succeed, report the 304 status and keep the
		// guide already stored.
		assertTrue(EpgSync.syncFromProvider(context, db, provider("demo", "demo1234"), "main", channels, false, null, null));
		assertEquals("Not Modified (304)", context.getSharedPreferences("direct_epg", 0).getString("provider_status", ""));
		assertNotNull(db.getNowAndNext("news24.sb", now));
	}

	@Test
	public void refusedGuideDownloadFailsAndClearsTheRefreshTimer() throws Exception {
		EpgDatabase db = new EpgDatabase(context, "main");
		assertFalse(EpgSync.syncFromProvider(context, db, provider("demo", "wrong"), "main", Set.of("news24.sb"), false, null, null));
		assertEquals("HTTP 401", context.getSharedPreferences("direct_epg", 0).getString("provider_status", ""));
		// After a refused download the refresh timer is 0, not absent; the default of -1 tells the
		// two apart.
		assertEquals(0L, context.getSharedPreferences("direct_epg_main", 0).getLong("lastCheck", -1));
	}

	/**
	 * Builds an XMLTV time as the wall clock at the given offset. The offset is added to the UTC
	 * instant and then named after it. Example: now - 1800 with "+0200" and 7200 prints a time two
	 * hours ahead of UTC, which reads back as now - 1800.
	 */
	private static String time(long epochSec, String offset, int offsetSec) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		return fmt.format(new Date((epochSec + offsetSec) * 1000L)) + " " + offset;
	}

	/**
	 * Channel and title go into the markup unescaped, so callers pass plain text only.
	 */
	private static String programme(String channel, String start, String stop, String title) {
		return "<programme start=\"" + start + "\" stop=\"" + stop + "\" channel=\"" + channel + "\"><title>" + title
				+ "</title><desc>About " + title + "</desc></programme>\n";
	}

	@Test
	public void importReadsOffsetsFiltersChannelsDropsBadAndExpiredProgrammesAndAppliesRetention() throws Exception {
		EpgDatabase db = new EpgDatabase(context, "rules");
		ArrayList<EpgDatabase.EpgProgramItem> earlier = new ArrayList<>();
		// Seeds three rows: one 36 hours old, beyond the one-day history set below; one two hours
		// old, inside it; and one in the future.
		earlier.add(new EpgDatabase.EpgProgramItem("ch.one", now - 36 * 3600, now - 35 * 3600, "Old News", ""));
		earlier.add(new EpgDatabase.EpgProgramItem("ch.one", now - 7200, now - 3600, "Earlier Today", ""));
		earlier.add(new EpgDatabase.EpgProgramItem("ch.one", now + 7200, now + 9000, "Dropped By The New Guide", ""));
		db.insertApiPrograms(earlier);
		context.getSharedPreferences("epg_retention_policy", 0).edit().putInt("history_days", 1).commit();

		String xml = "<?xml version=\"1.0\"?>\n<tv>\n"
				+ programme("ch.one", time(now - 1800, "+0200", 7200), time(now + 1800, "+0200", 7200), "Current Show")
				+ programme("ch.one", time(now + 1800, "-0500", -18000), time(now + 5400, "-0500", -18000), "Next Show")
				+ programme("ch.one", time(now - 3 * 86400, "+0000", 0), time(now - 3 * 86400 + 1800, "+0000", 0), "Too Old")
				+ programme("ch.one", time(now + 9000, "+0000", 0), time(now + 9000, "+0000", 0), "No Length")
				+ programme("other", time(now - 1800, "+0000", 0), time(now + 1800, "+0000", 0), "Not Wanted")
				+ "</tv>\n";
		// The filter says "CH.ONE" while the XML says "ch.one", so the match has to ignore case.
		// Two programmes are stored: "Too Old" starts three days back, "No Length" has start equal
		// to stop, and "Not Wanted" is on an unlisted channel.
		int stored = db.importXmltv(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), Set.of("CH.ONE"), null);

		assertEquals(2, stored);
		EpgDatabase.Pair nowNext = db.getNowAndNext("CH.ONE", now);
		assertEquals("Current Show", nowNext.now);
		// Programmes written with the +0200 and -0500 offsets resolve to the same instants they
		// were built from.
		assertEquals(now - 1800, nowNext.nowStart);
		assertEquals("Next Show", nowNext.next);
		assertEquals(now + 1800, nowNext.nextStart);
		assertNull(db.getNowAndNext("other", now));
		// Only "Earlier Today" is a past programme: "Old News" fell outside the one-day history.
		ArrayList<EpgDatabase.EpgProgramItem> past = db.queryPastPrograms("ch.one", now);
		assertEquals(1, past.size());
		assertEquals("Earlier Today", past.get(0).title);
		assertEquals(1, db.queryPastPrograms("CH.ONE", now).size());
	}
}
