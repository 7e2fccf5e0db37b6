/*
 * A Robolectric test of the live player's fallback. PlayerActivity is opened with a .ts URL on a
 * local port that nothing listens on. The test waits until the activity replaces the URL with the
 * same path ending in .m3u8, and checks that hlsFallbackTried is set.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.net.ServerSocket;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;

/** Full-screen playback of a live channel (job 12): a failed MPEG-TS stream is retried as HLS. */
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
	public void failedTransportStreamIsRetriedOnceAsHls() throws Exception {
		int closedPort;
		// Port 0 makes the system pick a free port; closing the socket frees it again, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PlayerActivity player = play("http://127.0.0.1:" + closedPort + "/live/demo/demo1234/101.ts");
		// Only the extension changes: /101.ts becomes /101.m3u8.
		AppRule.waitFor("HLS retry", 30000, () -> player.streamUrl.endsWith("/101.m3u8"));
		assertTrue(player.hlsFallbackTried);
	}
}
