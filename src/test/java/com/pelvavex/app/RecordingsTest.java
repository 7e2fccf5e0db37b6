/*
 * Drives the recordings library screen against the shared DVR manager. One recording is scheduled
 * an hour ahead and another is started live and then marked completed, so each of the completed
 * and scheduled tabs lists one entry. The activity is built only after both items exist. Tapping
 * the finished item must start the player on its local file, and confirming the dialog for the
 * scheduled one must cancel it and leave no alarm pending.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testsupport.AppRule;

/** Recordings library (job 24): tabs, play a finished recording, cancel a scheduled one. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void libraryFiltersByTabPlaysFinishedRecordingsAndCancelsScheduledOnes() throws Exception {
		DvrManager dvr = DvrManager.get(AppRule.context());
		// One hour ahead in milliseconds, so the item stays scheduled while the test runs; it ends
		// 30 minutes later at start + 1_800_000.
		long start = System.currentTimeMillis() + 3_600_000L;
		RecordingItem scheduled = dvr.scheduleRecording("103", "Northwind One HD", 3, null, "http://unused", "Quiz Ladder", null, start, start + 1_800_000L);
		RecordingItem done = dvr.startLiveRecording("101", "Stand-in News 24", 1, null, "http://unused", "Headlines", null, 60_000L);
		// As the recorder service leaves a finished recording: its file on disk, then COMPLETED.
		Files.write(new File(done.filePath).toPath(), new byte[200_000]);
		// Done before the activity is built, so the library reads the item as completed when it is
		// created.
		dvr.updateItemStatus(done.id, RecordingItem.Status.COMPLETED, null);

		RecordingsActivity library = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
		// Before any tab is clicked both items are listed, the scheduled and the completed one.
		assertEquals(2, library.recordings.size());
		library.completedTab.performClick();
		assertEquals(1, library.recordings.size());
		// After the completed filter, position 0 is the only entry; a null view and id 0 are
		// enough for performItemClick.
		library.recordingsList.performItemClick(null, 0, 0);
		Intent play = shadowOf(library).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isRecording", false));
		assertEquals("file://" + done.filePath, play.getStringExtra("streamUrl"));

		library.scheduledTab.performClick();
		assertEquals(1, library.recordings.size());
		library.recordingsList.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The status is polled for up to 5000 ms rather than checked right after the click.
		AppRule.waitFor("cancelled", 5000, () -> dvr.getRecordingById(scheduled.id).status == RecordingItem.Status.CANCELLED);
		// No alarm is left in the alarm manager once the scheduled item is cancelled.
		assertNull(shadowOf((android.app.AlarmManager) AppRule.context().getSystemService(android.content.Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}
}
