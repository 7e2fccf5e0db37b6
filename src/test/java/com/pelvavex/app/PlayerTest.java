package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.media3.common.Player;
import java.net.ServerSocket;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;

/** Full-screen playback: live channel (job 12) with its MPEG-TS to HLS retry; movie resume and saved progress (job 31). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Rule
	public final AppRule app = new AppRule();

	private PlayerActivity play(String streamUrl) throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), PlayerActivity.class).putExtra("streamUrl", streamUrl)
				.putExtra("channelName", "Stand-in News 24").putExtra("isLive", true).putExtra("channelId", "101")
				.putExtra("categoryId", "main::1").putExtra("playlistId", "main").putExtra("epgId", "news24.sb");
		return Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
	}

	@Test
	public void liveChannelPlays() throws Exception {
		PlayerActivity player = play(app.standIns.providerUrl + "/live/demo/demo1234/101.ts");
		AppRule.waitFor("playing", 15000, () -> player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
		assertEquals(app.standIns.providerUrl + "/live/demo/demo1234/101.ts", player.streamUrl);
	}

	@Test
	public void failedTransportStreamIsRetriedOnceAsHls() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PlayerActivity player = play("http://127.0.0.1:" + closedPort + "/live/demo/demo1234/101.ts");
		AppRule.waitFor("HLS retry", 30000, () -> player.streamUrl.endsWith("/101.m3u8"));
		assertTrue(player.highlighted);
	}

	@Test
	public void movieResumesAtItsStartPositionAndSavesProgressWhenLeft() throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), PlayerActivity.class)
				.putExtra("streamUrl", app.standIns.providerUrl + "/movie/demo/demo1234/2001.mp4")
				.putExtra("channelName", "The Silent Harbor (2019)").putExtra("isMovie", true)
				.putExtra("contentId", "movie_2001").putExtra("playlistId", "main").putExtra("startPositionMs", 120_000L);
		org.robolectric.android.controller.ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, open).setup();
		PlayerActivity player = controller.get();
		AppRule.waitFor("playing", 15000, () -> player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
		controller.pause();
		long saved = AppRule.context().getSharedPreferences("playback_progress", 0).getLong("pos_movie_2001", 0L);
		assertTrue("saved " + saved, saved >= 120_000L && saved < 6_420_000L);
	}
}
