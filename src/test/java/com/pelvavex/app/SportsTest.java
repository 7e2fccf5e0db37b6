/*
 * Checks that tuning a fixture from the sports center starts the player on the live channel that
 * carries its league. The live screen is loaded first so the live catalog is stored. The sports
 * screen's fixtures are then polled for the first one of sport NBA. The player intent must name
 * channel 108 and its stream URL.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;
import unnamed.MatchupItem;

/** Sports center (job 27): scoreboard fixtures linked to the provider's live channels. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {

	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void fixtureTunesToTheChannelCarryingItsLeague() throws Exception {
		app.signIn("1234567", true);
		AppRule.context().getSharedPreferences("session", 0).edit().putBoolean("initial_setup_completed", true).commit();
		// The live screen comes first and stores the live catalog the sports screen links to.
		BrowserActivity live = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		AppRule.waitFor("live catalog", 30000, () -> !live.categoryItems.isEmpty());

		SportsCenterActivity sports = Robolectric.buildActivity(SportsCenterActivity.class).setup().get();
		MatchupItem[] nba = new MatchupItem[1];
		AppRule.waitFor("NBA fixture", 30000, () -> {
			// Iterates over a copy because the list may still be filling while it is polled; the
			// first match is kept.
			for (MatchupItem fixture : new java.util.ArrayList<>(sports.allFixtures)) {
				nba[0] = nba[0] == null && "NBA".equals(fixture.sport) ? fixture : nba[0];
			}
			return nba[0] != null;
		});
		sports.tuneFixture(nba[0]);
		Intent play = shadowOf(sports).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// Channel 108 is the live-catalog entry expected for this league.
		assertEquals("108", play.getStringExtra("channelId"));
		assertEquals("Hoops Network HD", play.getStringExtra("channelName"));
		// The .ts or .m3u8 ending is stripped first, so either stream format passes.
		assertEquals(app.standIns.providerUrl + "/live/demo/demo1234/108", play.getStringExtra("streamUrl").replaceAll("\\.(ts|m3u8)$", ""));
	}
}
