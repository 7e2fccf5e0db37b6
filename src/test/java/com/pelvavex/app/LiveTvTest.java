/*
 * Drives BrowserActivity under Robolectric against the servers AppRule starts. liveScreen signs
 * in, builds the activity and waits for the News category row. Unless it is a first run, it also
 * picks that row and waits for channels. Tests then check started intents, preferences, dialogs,
 * alarms and the looper state. Nothing runs by itself: results that background work posts back
 * only arrive while the main looper is advanced with idleFor or AppRule.waitFor.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testsupport.AppRule;
import unnamed.AnnouncementDialogs;
import unnamed.MediaItem2;

/** Live screen: first-run setup (job 7), catalog and channel list (jobs 8, 9), full-screen play (job 12), favourite from the channel panel that holding OK opens (job 13), hidden groups (job 16). */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

	@Rule
	public final AppRule app = new AppRule();

	/**
	 * These are the preferences that signIn writes; the tests read the initial_setup_completed
	 * flag here.
	 */
	private final SharedPreferences session = AppRule.context().getSharedPreferences("session", 0);

	private BrowserActivity liveScreen(boolean firstRun) throws Exception {
		// The session, including the provision answer, must be stored before the activity is
		// built.
		app.signIn("1234567", true);
		if (!firstRun) {
			// Outside first-run mode the setup flag is set beforehand, matching the extra passed
			// to the activity below.
			session.edit().putBoolean("initial_setup_completed", true).commit();
		}
		Intent open = new Intent(AppRule.context(), BrowserActivity.class).putExtra("first_run_setup", firstRun);
		BrowserActivity live = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
		// Both modes wait until the News row exists; first-run callers stop here.
		AppRule.waitFor("categories", 30000, () -> newsRow(live) >= 0);
		if (firstRun) {
			return live;
		}
		// A moment later the viewer picks the News category of the first playlist.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The row position comes from the list's own items, so the click lands on News wherever
		// headers place it.
		live.categoryList.performItemClick(null, newsRow(live), 0);
		AppRule.waitFor("channels", 10000, () -> !live.visibleChannels.isEmpty());
		return live;
	}

	private static int newsRow(BrowserActivity live) {
		// News is category "1" of the playlist with id "main".
		return categoryRow(live, "1");
	}

	/** The live list's row of a category of the first playlist, or -1. */
	private static int categoryRow(BrowserActivity live, String categoryId) {
		for (int i = 0; i < live.categoryItems.size(); i++) {
			unnamed.CatalogEntry2 row = (unnamed.CatalogEntry2) live.categoryItems.get(i);
			// Header rows and other playlists' rows are skipped, so only a real category row of
			// "main" matches.
			if (!row.isHeader && "main".equals(row.playlistId) && categoryId.equals(row.categoryId)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void firstRunSyncsEveryPlaylistInTheSetupDialog() throws Exception {
		liveScreen(true);
		// The long timeout covers setup syncing every playlist one after another.
		AppRule.waitFor("setup completed", 60000, () -> session.getBoolean("initial_setup_completed", false));
		// The flag is set even when every sync fails: each playlist's catalogue and sync time tell.
		org.json.JSONArray playlists = unnamed.DialogUtils.loadPlaylists(AppRule.context());
		// The provision gives two playlists, and each must end with 13 channels and a recorded
		// sync time.
		assertEquals(2, playlists.length());
		SharedPreferences accounts = AppRule.context().getSharedPreferences("playlist_account_cache", 0);
		for (int i = 0; i < playlists.length(); i++) {
			org.json.JSONObject playlist = playlists.getJSONObject(i);
			assertEquals(13, unnamed.PlaylistUpdater.countChannels(AppRule.context(), playlist));
			assertTrue(accounts.getLong("sync_time_" + playlist.getString("id"), 0L) > 0L);
		}
	}

	@Test
	public void playlistsAreNotUpdatedBeforeTheChosenIntervalHasPassed() throws Exception {
		BrowserActivity live = liveScreen(false);
		// Waits for the startup update to finish; otherwise the updating flag would already be
		// true and the checks below would mean nothing.
		AppRule.waitFor("startup update", 60000, () -> !unnamed.PlaylistUpdater.updating);
		// Every 6 hours, last done 3 hours ago: neither the 2-hour check nor a return to the screen finds one due.
		AppRule.context().getSharedPreferences("playback_settings", 0).edit().putInt("playlist_update_interval_hours", 6)
				.putLong("last_playlist_update_time", System.currentTimeMillis() - 3 * 3600000L).commit();
		// Advances past the two-hour check. The last update is then 3 + 2 = 5 hours old, under the
		// 6-hour interval, so nothing may start.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(2).plusSeconds(1));
		assertFalse(unnamed.PlaylistUpdater.updating);
		// A pause and resume takes the return-to-screen path, which must also find no update due.
		live.onPause();
		live.onResume();
		assertFalse(unnamed.PlaylistUpdater.updating);
	}

	@Test
	public void channelOfTheActivePlaylistPlaysFullScreen() throws Exception {
		BrowserActivity live = liveScreen(false);
		MediaItem2 channel = (MediaItem2) live.visibleChannels.get(0);
		live.playChannel(channel);
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The live URL has the form provider/live/<user>/<pass>/<stream id> and is followed by an
		// extension, so only the prefix up to the dot is checked.
		assertTrue(play.getStringExtra("streamUrl").startsWith(app.standIns.providerUrl + "/live/demo/demo1234/" + channel.id + "."));
		assertEquals(channel.name, play.getStringExtra("channelName"));
		assertTrue(play.getBooleanExtra("isLive", false));
		assertEquals("main", play.getStringExtra("playlistId"));
	}

	@Test
	public void favouriteFromTheChannelPanelIsStoredForThePlaylist() throws Exception {
		BrowserActivity live = liveScreen(false);
		MediaItem2 channel = (MediaItem2) live.visibleChannels.get(0);
		// Holding OK on the channel opens its panel; nothing plays.
		live.channelList.setSelection(0);
		live.channelList.requestFocus();
		live.channelList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		live.channelList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(null, shadowOf(live).getNextStartedActivity());
		// The first click stores "main::<id>" in the "live" set; the second click must remove it,
		// and no bare id may be left either.
		live.findViewById(R.id.ctx_action_favorite).performClick();
		Set<String> stored = AppRule.context().getSharedPreferences("favorites", 0).getStringSet("live", Set.of());
		assertTrue(stored.contains("main::" + channel.id));
		live.findViewById(R.id.ctx_action_favorite).performClick();
		stored = AppRule.context().getSharedPreferences("favorites", 0).getStringSet("live", Set.of());
		assertTrue(!stored.contains("main::" + channel.id) && !stored.contains(channel.id));
	}

	@Test
	public void announcementsShowOneAfterAnotherAndClosedOnesAreRemembered() throws Exception {
		liveScreen(false);
		// The announcements arrive over the network, so the test waits until a dialog is showing.
		AppRule.waitFor("announcement", 10000, () -> AnnouncementDialogs.activeDialog != null && AnnouncementDialogs.activeDialog.isShowing());
		android.app.Dialog first = AnnouncementDialogs.activeDialog;
		assertEquals("Welcome", ((TextView) first.findViewById(R.id.announcement_title)).getText().toString());
		assertEquals(android.view.View.GONE, first.findViewById(R.id.announcement_qr_card).getVisibility());
		// Closing the first dialog must put the next one in activeDialog right away, with no
		// looper advance.
		first.findViewById(R.id.announcement_btn_close).performClick();

		android.app.Dialog second = AnnouncementDialogs.activeDialog;
		assertEquals("⚠️  WARNING", ((TextView) second.findViewById(R.id.announcement_eyebrow)).getText().toString());
		assertEquals(android.view.View.VISIBLE, second.findViewById(R.id.announcement_qr_card).getVisibility());
		assertEquals("https://status.example.org/maintenance", ((TextView) second.findViewById(R.id.announcement_url_preview)).getText().toString());
		second.findViewById(R.id.announcement_btn_later).performClick();
		// After two dialogs the stored set holds exactly one id, so only one of the two buttons
		// records its announcement.
		assertEquals(Set.of("welcome-2"), AppRule.context().getSharedPreferences("announcements", 0).getStringSet("dismissed_ids", Set.of()));
	}

	@Test
	public void pastProgrammeOfACatchUpChannelPlaysThroughTheTimeshiftUrl() throws Exception {
		BrowserActivity live = liveScreen(false);
		// Opens the past guide of the selected channel, which must have catch-up days.
		live.showPastEpg();
		AppRule.waitFor("past programmes", 15000, () -> !live.epgListings.isEmpty());
		MediaItem2 channel = live.epgChannel;
		assertTrue(channel.catchupDays > 0);
		long now = System.currentTimeMillis() / 1000L;
		int pick = -1;
		for (int i = 0; i < live.epgListings.size() && pick < 0; i++) {
			// Resets pick to -1 for a row that has not ended, so the loop runs on; it stops at the
			// first row with stop <= now.
			pick = ((EpgDatabase.EpgProgramItem) live.epgListings.get(i)).stop <= now ? i : -1;
		}
		live.epgSideList.performItemClick(null, pick, pick);
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The first playlist that carries the stream id lends its login (both lines carry it here).
		String url = play.getStringExtra("streamUrl");
		// The URL passes the failure message so a mismatch shows the actual URL.
		assertTrue(url, url.startsWith(app.standIns.providerUrl + "/streaming/timeshift.php?username=")
				&& url.contains("&stream=" + channel.id + "&start="));
		assertTrue(play.getStringExtra("contentId").startsWith("catchup_" + channel.id + "_"));
		// Catch-up playback is marked as not live.
		assertTrue(!play.getBooleanExtra("isLive", true));
	}

	@Test
	public void upcomingProgrammeIsScheduledForRecordingFromTheFutureGuide() throws Exception {
		BrowserActivity live = liveScreen(false);
		live.showFutureEpg();
		AppRule.waitFor("upcoming programmes", 15000, () -> !live.epgListings.isEmpty());
		long now = System.currentTimeMillis() / 1000L;
		int pick = -1;
		for (int i = 0; i < live.epgListings.size() && pick < 0; i++) {
			// Picks the first programme that starts strictly after now; one already running is
			// skipped.
			pick = ((EpgDatabase.EpgProgramItem) live.epgListings.get(i)).start > now ? i : -1;
		}
		EpgDatabase.EpgProgramItem programme = (EpgDatabase.EpgProgramItem) live.epgListings.get(pick);
		live.epgSideList.performItemClick(null, pick, pick);
		// The click opens a choice dialog, and its first item schedules the recording.
		android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(0);
		assertTrue(com.pelvavex.app.dvr.DvrManager.get(live).isProgramScheduled(live.epgChannel.id, programme.start * 1000L));
		// Guide times are in seconds while the recorder and the alarm use milliseconds, hence the
		// factor of 1000.
		assertEquals(programme.start * 1000L, shadowOf((android.app.AlarmManager) live.getSystemService(android.content.Context.ALARM_SERVICE))
				.getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void selectedChannelPlaysInThePreview() throws Exception {
		BrowserActivity live = liveScreen(false);
		MediaItem2 channel = (MediaItem2) live.visibleChannels.get(0);
		// The test waits for the preview player to reach READY, not just to exist.
		live.startPreviewPlayer(channel, false);
		AppRule.waitFor("preview playing", 15000, () -> live.previewExoPlayer != null
				&& live.previewExoPlayer.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
		assertEquals(channel.id, live.activePreviewChannelId);
		// Once the channel plays, the preview label is hidden.
		assertEquals(android.view.View.GONE, live.previewLabel.getVisibility());
	}

	@Test
	public void downInTheChannelListSettlesOnTheNextChannel() throws Exception {
		BrowserActivity live = liveScreen(false);
		// Exactly two channels, so Down from row 0 must settle on row 1.
		assertEquals(2, live.visibleChannels.size());
		live.channelList.requestFocus();
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		// The list scrolls to the row and stops: the main thread runs out of work (a row height
		// other than the scroll code's re-scrolls it every frame).
		org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The cap of 1000 tasks turns an endless re-scroll into a failed assertion instead of a
		// hung test.
		for (int task = 0; task < 1000 && !main.isIdle(); task++) {
			main.runOneTask();
		}
		assertTrue(main.isIdle());
		assertEquals(1, live.channelList.getSelectedItemPosition());
	}

	@Test
	public void groupHiddenInManageGroupsLeavesTheLiveList() throws Exception {
		BrowserActivity live = liveScreen(false);
		Intent open = new Intent(live, ManageGroupsActivity.class).putExtra("type", "live");
		ManageGroupsActivity manage = Robolectric.buildActivity(ManageGroupsActivity.class, open).setup().get();
		AppRule.waitFor("groups", 15000, () -> !manage.groups.isEmpty());
		// The last group's id must first be present in the live category list.
		String id = ((unnamed.CatalogEntry) manage.groups.get(manage.groups.size() - 1)).id;
		assertTrue(categoryRow(live, id) >= 0);
		// OK on a button above the list is the button's, not the list's selected row's.
		manage.listView.setSelection(manage.groups.size() - 1);
		manage.findViewById(R.id.btn_create_custom_group).requestFocus();
		manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The group is still listed, so the OK press did not hide it.
		assertTrue(categoryRow(live, id) >= 0);
		// Hiding the group must update the live screen once the looper idles, and the News row
		// must remain.
		manage.toggleVisibilityAt(manage.groups.size() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, categoryRow(live, id));
		assertTrue(newsRow(live) >= 0);
	}
}
