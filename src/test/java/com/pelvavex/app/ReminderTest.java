/*
 * Exercises the reminder manager and its broadcast receiver against Robolectric's alarm and
 * notification shadows. Each test saves LIVE reminders built by live() and then reads the armed
 * alarms. firedIntent() hands the single alarm's saved intent to the receiver, as the system would
 * when the alarm fires. Statuses move through PENDING, DUE_UNSEEN and DISMISSED, and a boot
 * broadcast re-arms alarms from the stored reminders.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import testsupport.AppRule;
import unnamed.Reminder;
import unnamed.ReminderManager;

/** Reminders (job 25): stored reminder, alarm, firing as a notification shown later as a popup, snooze, dismiss, boot re-arm. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();
	private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/**
	 * Builds a LIVE reminder for stream 106 on playlist main; only the id and target time vary, so
	 * several can be saved side by side.
	 */
	private Reminder live(String id, long target) {
		Reminder r = new Reminder();
		r.id = id;
		r.type = "LIVE";
		r.title = "Premier League Live";
		r.subtitle = "UK: Arena One HD";
		r.streamId = "106";
		r.playlistId = "main";
		r.targetTime = target;
		return r;
	}

	/**
	 * Asserts that exactly one alarm is armed and returns the intent stored in its PendingIntent,
	 * which is what the receiver would get when it fires.
	 */
	private Intent firedIntent() {
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		return shadowOf(set.get(0).operation).getSavedIntent();
	}

	@Test
	public void reminderFiresAsANotificationWhenNoScreenIsShownAndPopsUpWhenOneComesBack() throws Exception {
		long target = System.currentTimeMillis() + 3_600_000L;
		ReminderManager reminders = ReminderManager.getInstance(context);
		// Saving also arms an alarm at the target time, checked two lines down.
		reminders.save(live("live_106_1", target));
		assertTrue(reminders.isLiveScheduled("106"));
		// The lower-case query still matches the stored title Premier League Live.
		assertTrue(reminders.hasLiveTitleMatch("106", "premier league"));
		assertEquals(target, shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());

		// Calling onReceive with the alarm's own intent stands for the alarm going off.
		new ProgramReminderReceiver().onReceive(context, firedIntent());

		// With no screen of the app shown, the reminder is left DUE_UNSEEN and posted as a
		// notification on the program_reminders channel.
		assertEquals("DUE_UNSEEN", reminders.findById("live_106_1").status);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("program_reminders", shown.get(0).getChannelId());
		assertEquals("Premier League Live", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// A screen of the app coming back shows the reminder missed while away.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The popup is polled for up to 5000 ms, and its title view then shows the reminder's
		// title.
		AppRule.waitFor("missed reminder popup", 5000, () -> reminders.reminderDialog != null && reminders.reminderDialog.isShowing());
		TextView title = reminders.reminderDialog.findViewById(R.id.dialog_reminder_title);
		assertEquals("Premier League Live", title.getText().toString());
	}

	@Test
	public void snoozeReArmsTheSameAlarmAndDismissRemovesIt() throws Exception {
		ReminderManager reminders = ReminderManager.getInstance(context);
		// One minute ahead, then set to DUE_UNSEEN as if it had already fired.
		reminders.save(live("live_106_2", System.currentTimeMillis() + 60_000L));
		Reminder due = reminders.findById("live_106_2");
		reminders.updateStatus(due.id, "DUE_UNSEEN");

		// Taken before snooze, so the new trigger must be at least ten minutes after it: with
		// before = T the alarm must be at or after T + 600000.
		long before = System.currentTimeMillis();
		reminders.snooze(due, 600_000L);
		assertEquals("PENDING", reminders.findById(due.id).status);
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		// Still one alarm: the snooze re-arms the reminder's alarm instead of adding a second one.
		assertEquals(1, set.size());
		assertTrue(set.get(0).getTriggerAtMs() >= before + 600_000L);

		// cancel keeps the reminder but marks it DISMISSED; it also drops out of isLiveScheduled
		// and its alarm is cleared.
		reminders.cancel(due.id);
		assertEquals("DISMISSED", reminders.findById(due.id).status);
		assertFalse(reminders.isLiveScheduled("106"));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootReArmsOnlyPendingFutureReminders() throws Exception {
		ReminderManager reminders = ReminderManager.getInstance(context);
		long now = System.currentTimeMillis();
		// Two hours ahead, two hours past, and one ahead but dismissed; only the first may be
		// re-armed.
		reminders.save(live("live_future", now + 7_200_000L));
		reminders.save(live("live_past", now - 7_200_000L));
		reminders.save(live("live_dismissed", now + 3_600_000L));
		reminders.cancel("live_dismissed");
		// Clears every alarm armed by save, so any alarm seen after the boot broadcast comes from
		// the re-arm.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			alarms.cancel(alarm.operation);
		}

		// A boot-completed intent takes the receiver's re-arm path.
		new ProgramReminderReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRule.waitFor("alarms re-armed", 5000, () -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
		// After the first alarm appears, a short pause lets any further re-arming land, so an
		// extra alarm would fail the size check.
		Thread.sleep(200);
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		// The alarm is identified by the reminder_id extra of its saved intent.
		assertEquals("live_future", shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("reminder_id"));
	}
}
