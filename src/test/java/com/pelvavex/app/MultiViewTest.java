/*
 * A Robolectric test of MultiViewActivity. It opens the activity with one live channel's extras
 * and waits until the player of slot 0 reaches STATE_READY. Through the slot menu it launches
 * MultiViewPickerActivity for a result, then feeds back a second channel as that result. The test
 * checks that two slots are visible and that both players are ready.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.media3.common.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import testsupport.AppRule;
import unnamed.PlayerSlot;

/** Multi-view (job 26): the opening channel plays in slot 1, a picked channel is added in slot 2. */
@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {

	@Rule
	public final AppRule app = new AppRule();

	/**
	 * For example, id 106 gives providerUrl + "/live/demo/demo1234/106.ts".
	 */
	private String live(int id) {
		return app.standIns.providerUrl + "/live/demo/demo1234/" + id + ".ts";
	}

	@Test
	public void secondChannelPickedForANewSlotPlaysBesideTheFirst() throws Exception {
		app.signIn("1234567", true);
		Intent open = new Intent(AppRule.context(), MultiViewActivity.class).putExtra("streamUrl", live(106))
				.putExtra("channelName", "UK: Arena One HD").putExtra("channelId", "106").putExtra("channelNum", 6);
		MultiViewActivity multi = Robolectric.buildActivity(MultiViewActivity.class, open).setup().get();
		PlayerSlot first = multi.slots.get(0);
		// The player field is checked for null first because the slot may not have created its
		// player yet when polling starts.
		AppRule.waitFor("slot 1 playing", 15000, () -> first.player != null && first.player.getPlaybackState() == Player.STATE_READY);

		// Slot menu → "Add screen" opens the channel picker for a new slot.
		multi.showSlotMenu(0);
		// Casts the latest dialog to AlertDialog and clicks its list item 0.
		shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Robolectric records a for-result start instead of launching it; this takes the picker's
		// intent and request code.
		ShadowActivity.IntentForResult picker = shadowOf(multi).getNextStartedActivityForResult();
		assertEquals(MultiViewPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// receiveResult answers the recorded request with RESULT_OK and the chosen channel's
		// extras, which runs the activity's onActivityResult.
		shadowOf(multi).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("channelId", "107")
				.putExtra("channelName", "UK: Arena Two HD").putExtra("streamUrl", live(107)).putExtra("channelNum", 7));

		assertEquals(2, multi.visibleCount);
		PlayerSlot second = multi.slots.get(1);
		AppRule.waitFor("slot 2 playing", 15000, () -> second.player != null && second.player.getPlaybackState() == Player.STATE_READY);
		// Slot 1 is checked again after slot 2 starts, so adding a screen must not stop the player
		// already running.
		assertEquals(Player.STATE_READY, first.player.getPlaybackState());
	}
}
