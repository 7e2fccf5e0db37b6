/*
 * Robolectric tests of PlayerActivity and MultiViewPickerActivity against the provider at
 * app.standIns.providerUrl. They cover live zapping and now/next, a reminder start, the picker's
 * result, movie resume with an engine switch, the series countdown, subtitle download and archive
 * selection. queueLiveChannels fills the shared LiveChannelManager with a three-channel queue for
 * the signed-in playlist. Most waits run play() inside the AppRule.waitFor condition, so the main
 * looper's clock moves forward between polls. Tests end with pause, stop and destroy; the movie
 * test reads its saved progress only after that teardown.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import testsupport.AppRule;
import unnamed.CatalogStreamUtils;
import unnamed.ChannelEntry;
import unnamed.DialogUtils;
import unnamed.LiveCatalogCache;
import unnamed.LiveChannelManager;

/**
 * The full-screen player against the stand-in provider: a live channel with now/next and channel
 * up/down (job 12), the multi-view channel picker (job 26), a movie's resume and saved progress,
 * the up-next countdown of a series and the engine switch (job 31).
 */
// The player needs nothing of the app's Application (PanelTvApplication), so a plain one hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerActivityTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();

	/** Runs the main looper for the given time of the Robolectric clock, letting workers post back. */
	private static void play(long ms) throws InterruptedException {
		// Steps of 100 ms, so a time that is not a multiple of 100 is rounded up: play(250) runs
		// three steps, 300 ms.
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// A short real sleep gives background threads wall-clock time to finish and post back,
			// because advancing the Robolectric clock does not run them.
			Thread.sleep(3);
		}
	}

	private String stream(String kind, Object id, String ext) {
		// For example, stream("movie", 2001, "mp4") gives providerUrl +
		// "/movie/demo/demo1234/2001.mp4".
		return app.standIns.providerUrl + "/" + kind + "/demo/demo1234/" + id + "." + ext;
	}

	/** The live queue as the guide leaves it: three news/entertainment channels of the signed-in playlist. */
	private String queueLiveChannels() throws Exception {
		app.signIn("1234567", true);
		// Reads the playlists that signIn stored; the test uses the first.
		JSONArray playlists = DialogUtils.loadPlaylists(context);
		JSONObject playlist = playlists.getJSONObject(0);
		String playlistId = playlist.optString("id");
		ArrayList<ChannelEntry> channels = new ArrayList<>();
		// The list order here is the zapping order the channel-key tests depend on: 101, 102, 103.
		channels.add(new ChannelEntry("101", "Stand-in News 24", "1", "", "news24.sb", 1, false, 0, playlistId, ""));
		channels.add(new ChannelEntry("102", "World Report", "1", "", "worldreport.sb", 2, false, 0, playlistId, ""));
		channels.add(new ChannelEntry("103", "Northwind One HD", "2", "", "northwind1.sb", 3, false, 0, playlistId, ""));
		// Index 0 makes 101 the current channel; the playlist's server URL and credentials let
		// buildStreamUrl form live URLs for this queue.
		LiveChannelManager.instance.restoreState(channels, 0, playlistId + "::1", "News",
				playlist.optString("serverUrl"), playlist.optString("username"), playlist.optString("password"));
		return playlistId;
	}

	@Test
	public void liveChannelPlaysShowsNowNextAndZaps() throws Exception {
		String playlistId = queueLiveChannels();
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("streamUrl", LiveChannelManager.instance.buildStreamUrl((ChannelEntry) LiveChannelManager.instance.channels.get(0)))
				.putExtra("channelName", "Stand-in News 24").putExtra("isLive", true).putExtra("channelId", "101")
				.putExtra("playlistId", playlistId);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		// The condition itself advances the looper, so playback callbacks posted to the main
		// thread arrive between polls.
		AppRule.waitFor("live playback", 10000, () -> {
			play(200);
			return player.exoPlayer != null && player.exoPlayer.isPlaying();
		});
		assertTrue(player.epgChannelName.getText().toString().contains("Stand-in News 24"));
		// Now/next comes from the provider's short EPG (the guide database is still empty).
		AppRule.waitFor("now/next", 10000, () -> {
			play(200);
			return !"Live broadcast".equals(player.programTitleText.getText().toString());
		});
		// programEndSec is in seconds, so it is compared with the current time divided by 1000;
		// the shown programme must not have ended yet.
		assertTrue(player.programEndSec > System.currentTimeMillis() / 1000L);

		// Channel down moves from 101 to the next queue entry, 102, as the next asserts check.
		player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
		play(1000);
		assertEquals("World Report", player.channelName);
		assertTrue(player.streamUrl.endsWith("/102.ts"));
		assertEquals("102", LiveChannelManager.instance.getCurrentChannelId());
		// Two presses before the looper runs: from 102 the first reaches 101 and the second wraps
		// to 103.
		player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
		player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
		play(1000);
		// Up from the first channel wraps to the last one.
		assertEquals("Northwind One HD", player.channelName);
		// The current channel id is stored under last_channel_id in playback_settings.
		assertEquals("103", context.getSharedPreferences("playback_settings", 0).getString("last_channel_id", ""));

		// A fallback to VLC that reaches playback is remembered for the channel.
		player.switchToVlc("Unsupported format on primary engine");
		AppRule.waitFor("VLC fallback playback", 10000, () -> {
			play(200);
			return player.vlcPlayer != null && player.vlcPlayer.isPlaying();
		});
		play(500);
		// The fallback is stored as vlc_ plus the channel id, and requiresExclusivePlayback
		// reports true for that same id.
		assertTrue(context.getSharedPreferences("vlc_preferences", 0).getBoolean("vlc_103", false));
		assertTrue(PlayerActivity.requiresExclusivePlayback(context, "103"));

		// Guide on the controls opens the mini guide, which stays once the controls' fade has run.
		player.showControls();
		player.findViewById(R.id.btn_guide).performClick();
		play(500);
		assertEquals(View.VISIBLE, player.categoryPanel.getVisibility());
		// The mini guide lists the three channels of the queued category.
		assertEquals(3, player.channelAdapter.getItemCount());
		// Tearing the activity down releases its players before the next test starts.
		controller.pause().stop().destroy();
	}

	@Test
	public void reminderStartsAChannelOutsideTheQueue() throws Exception {
		app.signIn("1234567", true);
		String playlistId = DialogUtils.loadPlaylists(context).getJSONObject(0).optString("id");
		// The reminder popup's snake_case extras, with no stream URL and an empty live queue.
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("channel_id", "104").putExtra("channel_name", "Riverside TV").putExtra("playlist_id", playlistId);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		// isLive is true though no isLive extra was passed; the URL is built from channel 104 and
		// the signed-in playlist.
		assertTrue(player.isLive);
		assertTrue(player.streamUrl, player.streamUrl.endsWith("/live/demo/demo1234/104.ts"));
		AppRule.waitFor("reminder playback", 10000, () -> {
			play(200);
			return player.exoPlayer != null && player.exoPlayer.isPlaying();
		});
		controller.pause().stop().destroy();
	}

	@Test
	public void pickerReturnsTheChosenChannel() throws Exception {
		String playlistId = queueLiveChannels();
		// try-with-resources closes the catalog cache once the sync has filled it, so the picker
		// reads a finished catalog.
		try (LiveCatalogCache store = new LiveCatalogCache(context, playlistId)) {
			CatalogStreamUtils.syncLiveCatalog(app.standIns.providerUrl, "username=demo&password=demo1234", store, playlistId, null);
		}
		Intent intent = new Intent(context, MultiViewPickerActivity.class)
				.putExtra("multiViewPickerMode", true).putExtra("isLive", true).putExtra("channelId", "102");
		ActivityController<MultiViewPickerActivity> controller = Robolectric.buildActivity(MultiViewPickerActivity.class, intent).setup();
		MultiViewPickerActivity picker = controller.get();
		play(500);
		// In picker mode the activity shows channels but creates no player.
		assertEquals(null, picker.exoPlayer);
		assertEquals(3, picker.channelAdapter.getItemCount());
		// The category column: moving to Entertainment loads it once, and OK on it, held while the
		// grid settles, opens its channel column.
		picker.focusColumn = 0;
		picker.categoryGrid.requestFocus();
		for (int i = 0; i < picker.categoryAdapter.getItemCount(); i++) {
			// If several categories match, the last one stays selected.
			if ("Entertainment".equals(picker.categoryAdapter.getItem(i).group.groupName)) picker.categoryGrid.setSelectedPosition(i);
		}
		play(700);
		// The down and up events are split by 700 ms of clock, as a held OK key.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		play(700);
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(picker.channelGrid.hasFocus());
		// The result for the first Entertainment channel carries number 1, not the 3 the live
		// queue gave this channel.
		picker.returnChannelResult(picker.channelAdapter.getItem(0));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("103", result.getStringExtra("channelId"));
		assertEquals("Northwind One HD", result.getStringExtra("channelName"));
		assertEquals(1, result.getIntExtra("channelNum", 0));
		assertTrue(result.getStringExtra("streamUrl").endsWith("/live/demo/demo1234/103.ts"));
	}

	@Test
	public void movieResumesSavesProgressAndEngineSwitches() throws Exception {
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("streamUrl", stream("movie", 2001, "mp4")).putExtra("channelName", "The Silent Harbor (2019)")
				.putExtra("isMovie", true).putExtra("movieName", "The Silent Harbor (2019)").putExtra("contentId", "movie_2001")
				.putExtra("startPositionMs", 120_000L);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		AppRule.waitFor("movie playback", 10000, () -> {
			play(200);
			return player.exoPlayer != null && player.exoPlayer.isPlaying();
		});
		play(6000);
		// Playback resumed at the start position the detail screen passed.
		long before = player.currentPositionMs();
		// After 6 s of clock from a 120 s start, at least 125 s shows playback began near the
		// start position and kept running.
		assertTrue("position " + before, before >= 125_000);
		// Switches the running movie from ExoPlayer to VLC.
		player.switchPlayer();
		AppRule.waitFor("VLC playback", 10000, () -> {
			play(200);
			return player.useVlcPlayer && player.vlcPlayer != null && player.vlcPlayer.isPlaying();
		});
		play(2000);
		// VLC resumed where ExoPlayer was, and a reconnect restarts it where it was.
		long onVlc = player.currentPositionMs();
		assertTrue(onVlc >= before);
		// Runs the reconnect task directly instead of waiting for it to be scheduled.
		player.reconnectTask.run();
		AppRule.waitFor("VLC reconnected", 10000, () -> {
			play(200);
			return player.vlcPlayer != null && player.vlcPlayer.isPlaying();
		});
		assertTrue(player.currentPositionMs() >= onVlc);
		controller.pause().stop().destroy();
		// Progress is saved on teardown under pos_ plus the content id.
		long saved = context.getSharedPreferences("playback_progress", 0).getLong("pos_movie_2001", 0L);
		assertTrue("saved " + saved, saved >= before);
	}

	@Test
	public void seriesCountsDownToTheNextEpisode() throws Exception {
		// The upcoming list starts with the episode that is playing, so after it ends the entry
		// after 300102, 300103, becomes the next one.
		JSONArray upcoming = new JSONArray()
				.put(new JSONObject().put("id", "300101").put("num", 1).put("title", "Arrival").put("streamUrl", stream("series", 300101, "mkv")).put("seasonNum", "1"))
				.put(new JSONObject().put("id", "300102").put("num", 2).put("title", "Low Tide").put("streamUrl", stream("series", 300102, "mkv")).put("seasonNum", "1"))
				.put(new JSONObject().put("id", "300103").put("num", 3).put("title", "The Keeper").put("streamUrl", stream("series", 300103, "mkv")).put("seasonNum", "1"));
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("streamUrl", stream("series", 300101, "mkv")).putExtra("channelName", "Harbor Lights \u2014 Arrival")
				.putExtra("contentId", "300101").putExtra("isSeries", true).putExtra("seriesId", "3001")
				.putExtra("seriesName", "Harbor Lights").putExtra("episodeTitle", "Arrival").putExtra("episodeNum", 1)
				.putExtra("seasonNum", "1").putExtra("nextStreamUrl", stream("series", 300102, "mkv"))
				.putExtra("nextContentId", "300102").putExtra("nextChannelName", "Harbor Lights \u2014 Low Tide")
				.putExtra("nextEpisodeTitle", "Low Tide").putExtra("nextEpisodeNum", 2)
				.putExtra("upcomingEpisodesJson", upcoming.toString());
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		// seasonNum arrives as the string "1" and is held as the int 1.
		assertEquals(1, player.seasonNum);
		AppRule.waitFor("episode playback", 10000, () -> {
			play(200);
			return player.exoPlayer != null && player.exoPlayer.isPlaying() && player.durationMs() > 0;
		});
		// Jump to 30 s before the end: the up-next card counts down, then the next episode plays.
		player.exoPlayer.seekTo(player.durationMs() - 30000L);
		AppRule.waitFor("up-next card", 10000, () -> {
			play(500);
			return player.nextEpisodeCard.getVisibility() == View.VISIBLE;
		});
		assertTrue(player.countdownStarted);
		// The longer limit covers the countdown running before the switch.
		AppRule.waitFor("next episode", 20000, () -> {
			play(500);
			return "300102".equals(player.contentId);
		});
		assertEquals("300103", player.nextContentId);
		assertTrue(player.streamUrl.endsWith("/300102.mkv"));
		// The finished episode is marked as watched_ plus its id when the next one starts.
		assertTrue(context.getSharedPreferences("playback_progress", 0).getBoolean("watched_300101", false));
		assertNotEquals(View.VISIBLE, player.nextEpisodeCard.getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void onlineSubtitleSearchDownloadsAndShowsCues() throws Exception {
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("streamUrl", stream("movie", 2001, "mp4")).putExtra("channelName", "The Silent Harbor (2019)")
				.putExtra("isMovie", true).putExtra("movieName", "The Silent Harbor (2019)").putExtra("contentId", "movie_2001")
				.putExtra("tmdbId", "900101").putExtra("imdbId", "tt9001001");
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		AppRule.waitFor("movie playback", 10000, () -> {
			play(200);
			return player.exoPlayer != null && player.exoPlayer.isPlaying();
		});
		// Search by the TMDB id in English (SubtitleSearchTask against the subtitle service stand-in).
		player.subtitleLanguage = "EN";
		// Searches by the id 900101 in English.
		player.searchSubtitles("900101", "EN", true);
		AppRule.waitFor("subtitle results", 15000, () -> {
			play(200);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.getListView() != null && shadowOf(dialog).getItems().length > 0;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRule.waitFor("subtitle download", 15000, () -> {
			play(200);
			// A non-empty cachedPrograms is taken as the sign that the downloaded cues are loaded.
			return !player.cachedPrograms.isEmpty();
		});
		// Cue 1 of the stand-in's files names the title; it shows while its time runs.
		player.exoPlayer.seekTo(3000L);
		play(500);
		assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
		assertTrue(player.subtitleView.getText().toString().contains("The Silent Harbor"));
		// The file is kept for the next playback of the same movie.
		assertTrue(SubtitleUtilsAccess.cached(player));
		controller.pause().stop().destroy();
	}

	@Test
	public void subtitleArchiveGivesTheAskedEpisodeInTheAskedLanguage() throws Exception {
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
			// Each entry's content is its own name, so the returned bytes show which entry was
			// chosen. "Episode 10" must not match episode 1, French fails the language, and only
			// ".en" fits "EN".
			for (String name : new String[] {"Show.Episode 10.english.srt", "Show.Episode 1.French.srt", "Show.Episode 1.en.srt"}) {
				out.putNextEntry(new java.util.zip.ZipEntry(name));
				out.write(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		byte[] chosen = unnamed.SubtitleUtils.extractSubtitle("EN", 1, zip.toByteArray());
		assertEquals("Show.Episode 1.en.srt", new String(chosen, java.nio.charset.StandardCharsets.UTF_8));
	}

	/** SubtitleUtils lives in package unnamed; its cache lookup takes the player. */
	private static final class SubtitleUtilsAccess {
		static boolean cached(PlayerActivity player) {
			// A non-null file for the movie's content id means the subtitle was kept in the cache.
			return unnamed.SubtitleUtils.cachedSubtitleFile(player, player.contentId) != null;
		}
	}
}
