/*
 * Robolectric tests of recording. DvrManager queues a start request, and runService hands that
 * captured Intent to a built DvrRecorderService, then polls DvrManager until the item leaves
 * RECORDING and SCHEDULED. The scheduling tests read the shadow AlarmManager, then fire its
 * PendingIntents or call DvrAlarmReceiver.onReceive directly. AppRule clears DvrManager's static
 * instance before each test. Tests also clear it mid-run to imitate an app restart, so the next
 * DvrManager.get has to rely on the stored recording list.
 */
package com.pelvavex.app.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import testsupport.AppRule;

/** DVR (job 23): recording through the service, scheduling alarms, boot re-arm. */
@RunWith(RobolectricTestRunner.class)
public class DvrTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();
	private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/**
	 * Builds a provider live-stream URL of the form providerUrl/live/user/pass/id.ts; for example
	 * live("demo", "demo1234", 106) ends in /live/demo/demo1234/106.ts. The credentials decide the
	 * server's answer, as the 403 test shows with the lapsed pair.
	 */
	private String live(String user, String pass, int streamId) {
		return app.standIns.providerUrl + "/live/" + user + "/" + pass + "/" + streamId + ".ts";
	}

	/** Runs the service for the start request DvrManager / the receiver sent, until the item settles. */
	private RecordingItem runService(RecordingItem item) throws Exception {
		// getNextStartedService takes the intent off the shadow's queue, so a later call sees the
		// next start or null.
		Intent start = shadowOf((Application) context).getNextStartedService();
		assertNotNull("no service started", start);
		assertEquals(DvrRecorderService.ACTION_START_RECORD, start.getAction());
		assertEquals(item.id, start.getStringExtra("recording_id"));
		Robolectric.buildService(DvrRecorderService.class, start).create().startCommand(0, 1);
		// The recording ends after startCommand returns, hence the poll: waitFor idles the main
		// looper in 50 ms steps for up to 20 s. Any status other than RECORDING or SCHEDULED ends
		// the wait, so FAILED counts as settled just as COMPLETED does.
		AppRule.waitFor("recording to end", 20000, () -> {
			RecordingItem.Status s = DvrManager.get(context).getRecordingById(item.id).status;
			return s != RecordingItem.Status.RECORDING && s != RecordingItem.Status.SCHEDULED;
		});
		// The status is set before it is saved, inside one synchronized call: wait for its end.
		synchronized (DvrManager.get(context)) {
			return DvrManager.get(context).getRecordingById(item.id);
		}
	}

	@Test
	public void recordNowWritesTheStreamToAFileAndCompletes() throws Exception {
		RecordingItem item = DvrManager.get(context).startLiveRecording("106", "UK: Arena One HD", 6, null,
				live("demo", "demo1234", 106), "Premier League Live", null, 3000);
		RecordingItem done = runService(item);
		// errorMessage is the assertion message, so a failed run shows the recorder's reason.
		assertEquals(done.errorMessage, RecordingItem.Status.COMPLETED, done.status);
		File file = new File(done.filePath);
		// More than 100 KiB (102400 bytes) must have been written, and the stored size must equal
		// the file's length on disk.
		assertTrue(file.length() > 102400);
		assertEquals(file.length(), done.fileSizeBytes);
		// The library survives a restart of the app.
		AppRule.resetStatic("com.pelvavex.app.dvr.DvrManager#instance");
		assertEquals(RecordingItem.Status.COMPLETED, DvrManager.get(context).getRecordingById(item.id).status);
	}

	@Test
	public void refusedStreamFailsWithTheHttpStatusAndLeavesNoFile() throws Exception {
		RecordingItem item = DvrManager.get(context).startLiveRecording("101", "News", 1, null,
				live("lapsed", "lapsed-pass", 101), "Headlines", null, 3000);
		RecordingItem done = runService(item);
		assertEquals(RecordingItem.Status.FAILED, done.status);
		// The lapsed credentials get HTTP 403 from the provider server; the code reaches
		// errorMessage and no file remains at filePath.
		assertEquals("HTTP server error code: 403", done.errorMessage);
		assertTrue(!new File(done.filePath).exists());
	}

	@Test
	public void scheduledRecordingSetsAnAlarmThatStartsItAndCancelRemovesIt() throws Exception {
		DvrManager dvr = DvrManager.get(context);
		// One hour ahead, so both alarms lie in the future and none fires during the test.
		long start = System.currentTimeMillis() + 3_600_000L;
		RecordingItem kept = dvr.scheduleRecording("103", "Northwind One HD", 3, null, live("demo", "demo1234", 103),
				"Harbor Lights", null, start, start + 3_600_000L);
		RecordingItem dropped = dvr.scheduleRecording("104", "Riverside TV", 4, null, live("demo", "demo1234", 104),
				"Garden Hour", null, start, start + 3_600_000L);
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		// Each scheduled item sets its own alarm; both share the start time, so checking
		// set.get(0) is enough.
		assertEquals(2, set.size());
		assertEquals(start, set.get(0).getTriggerAtMs());
		assertTrue(dvr.isProgramScheduled("103", start));

		dvr.cancelScheduledRecording(dropped.id);
		assertEquals(RecordingItem.Status.CANCELLED, dvr.getRecordingById(dropped.id).status);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// A late alarm of the cancelled item starts nothing; the kept one starts its recording.
		new DvrAlarmReceiver().onReceive(context, alarmIntent(dropped.id));
		// peekNextStartedService leaves the queue untouched; null shows the receiver skipped the
		// CANCELLED item.
		assertNull(shadowOf((Application) context).peekNextStartedService());
		// send() fires the one remaining PendingIntent, and idling the main looper lets the
		// broadcast reach DvrAlarmReceiver, which starts the service for the kept item.
		shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertNotNull(started);
		assertEquals(kept.id, started.getStringExtra("recording_id"));
	}

	@Test
	public void bootMarksMissedRecordingsFailedStartsRunningOnesAndReArmsFutureOnes() throws Exception {
		DvrManager dvr = DvrManager.get(context);
		long now = System.currentTimeMillis();
		String url = live("demo", "demo1234", 101);
		// Three windows relative to now: missed ended an hour ago, running began 10 minutes ago
		// and ends in 50, and future starts in an hour.
		RecordingItem missed = dvr.scheduleRecording("101", "News", 1, null, url, "Headlines", null, now - 7_200_000L, now - 3_600_000L);
		RecordingItem running = dvr.scheduleRecording("102", "World", 2, null, url, "World Report", null, now - 600_000L, now + 3_000_000L);
		RecordingItem future = dvr.scheduleRecording("103", "Northwind", 3, null, url, "Quiz Ladder", null, now + 3_600_000L, now + 5_400_000L);
		// Reboot: alarms are gone and the app starts afresh from its stored list.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			alarms.cancel(alarm.operation);
		}
		AppRule.resetStatic("com.pelvavex.app.dvr.DvrManager#instance");

		// The boot broadcast makes the receiver go through the stored list: an item already over
		// becomes FAILED, one in progress starts the service, and one ahead gets a new alarm.
		new DvrAlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		dvr = DvrManager.get(context);
		assertEquals(RecordingItem.Status.FAILED, dvr.getRecordingById(missed.id).status);
		assertEquals("Missed broadcast due to system shutdown", dvr.getRecordingById(missed.id).errorMessage);
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(running.id, started.getStringExtra("recording_id"));
		// A single start: the future item must not start now.
		assertNull(shadowOf((Application) context).getNextStartedService());
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(future.startTimeEpoch, set.get(0).getTriggerAtMs());
	}

	/**
	 * Builds the same action and recording-id extra that the receiver reads from a fired alarm.
	 */
	private Intent alarmIntent(String id) {
		return new Intent(context, DvrAlarmReceiver.class).setAction(DvrAlarmReceiver.ACTION_START_RECORDING)
				.putExtra(DvrAlarmReceiver.EXTRA_RECORDING_ID, id);
	}
}
