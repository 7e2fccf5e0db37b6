/*
 * Opens the settings screen after signIn with a given activation code and drives each row through
 * performClick. The tests then check the stored preferences, files and started activities. Rows
 * that run work in the background are disabled while it runs, so several tests wait for isEnabled
 * to return before asserting. The code picks the panel account: 2468013 answers with the Corner
 * Sports Bar provision and 7654321 with an expired account.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testsupport.AppRule;

/** Settings: account sync (job 5), update (job 6), update all playlists (job 8), guide refresh (job 10), a setting row (job 29), sign out (job 30). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Application context = (Application) AppRule.context();
	private final SharedPreferences session = context.getSharedPreferences("session", 0);

	/**
	 * Signs in first, with or without a stored provision, so the screen sees the session when it
	 * is created.
	 */
	private SettingsActivity settings(String code, boolean withProvision) throws Exception {
		app.signIn(code, withProvision);
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void accountSyncStoresTheProvisionAndReportsSuccess() throws Exception {
		SettingsActivity settings = settings("2468013", false);
		settings.syncPanelRow.performClick();
		// The row is enabled again once the sync ends; the subtitle then holds the outcome.
		AppRule.waitFor("sync", 15000, () -> settings.syncPanelRow.isEnabled());
		assertEquals("Account and template synchronized successfully", settings.syncSubtitle.getText().toString());
		assertTrue(session.getString("provision", "").contains("Corner Sports Bar"));
	}

	@Test
	public void accountSyncOfAnExpiredAccountShowsWhy() throws Exception {
		SettingsActivity settings = settings("7654321", false);
		settings.syncPanelRow.performClick();
		AppRule.waitFor("sync", 15000, () -> settings.syncPanelRow.isEnabled());
		assertEquals("Sync failed: Account has expired.", settings.syncSubtitle.getText().toString());
		// A failed sync keeps the device token, so the user stays signed in.
		assertTrue(session.contains("deviceToken"));
	}

	@Test
	public void updateCheckOffersTheNewVersionAndDownloadsItForTheInstaller() throws Exception {
		// Allows package install requests so the update flow can go on to the installer.
		shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
		SettingsActivity settings = settings("1234567", true);
		settings.checkUpdatesRow.performClick();
		AppRule.waitFor("update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("TV+ v0.1.7 (Build 8)", ((TextView) offer.findViewById(R.id.update_version_title)).getText().toString());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_update_later).getVisibility());
		offer.findViewById(R.id.btn_update_now).performClick();

		Intent[] install = new Intent[1];
		// Drains the activities started on the context until an ACTION_VIEW intent turns up; any
		// others are skipped.
		AppRule.waitFor("installer", 20000, () -> {
			Intent next = shadowOf(context).getNextStartedActivity();
			while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
				next = shadowOf(context).getNextStartedActivity();
			}
			install[0] = next;
			return next != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer gets the APK through the app's file provider, with the package-archive
		// type checked just above.
		assertEquals(context.getPackageName() + ".fileprovider", install[0].getData().getAuthority());
		// The download lies in cache/updates, named after build 8, and must be over 100000 bytes.
		File apk = new File(new File(context.getCacheDir(), "updates"), "update-8.apk");
		assertTrue(apk.length() > 100000);
	}

	@Test
	public void hideInactivePlaylistsRowStoresItsValue() throws Exception {
		SettingsActivity settings = settings("1234567", true);
		// Read before the click, so the test passes from either starting value; the second read
		// defaults to before, so a missing key fails it.
		boolean before = context.getSharedPreferences("playback_settings", 0).getBoolean("hide_inactive_playlists", false);
		settings.hideInactiveRow.performClick();
		assertEquals(!before, context.getSharedPreferences("playback_settings", 0).getBoolean("hide_inactive_playlists", before));
	}

	@Test
	public void signOutClearsTheSessionAndOpensTheActivationScreen() throws Exception {
		SettingsActivity settings = settings("1234567", true);
		settings.signOutRow.performClick();
		// Sign-out asks for confirmation first; the positive button goes ahead.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRule.waitFor("activation screen", 5000, () -> {
			// Polls the settings activity's started intents until the activation screen appears.
			Intent next = shadowOf(settings).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
		});
		assertFalse(session.contains("deviceToken"));
		assertFalse(session.contains("provision"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateAllStoresTheLiveCatalogOfEveryPlaylist() throws Exception {
		SettingsActivity settings = settings("1234567", true);
		settings.playlistUpdateAllRow.performClick();
		org.json.JSONArray playlists = unnamed.DialogUtils.loadPlaylists(context);
		// This account has two playlists stored.
		assertEquals(2, playlists.length());
		// Waits up to 60000 ms for the updater flag to clear and for both playlists to hold 13
		// live channels each.
		AppRule.waitFor("playlists updated", 60000, () -> !unnamed.PlaylistUpdater.updating
				&& unnamed.PlaylistUpdater.countChannels(context, playlists.getJSONObject(0)) == 13
				&& unnamed.PlaylistUpdater.countChannels(context, playlists.getJSONObject(1)) == 13);
	}

	@Test
	public void forcedGuideRefreshDownloadsTheGuide() throws Exception {
		SettingsActivity settings = settings("1234567", true);
		settings.forceEpgRow.performClick();
		// The row stays disabled while the refresh runs.
		AppRule.waitFor("guide", 30000, () -> settings.forceEpgRow.isEnabled());
		// provider_status in direct_epg starts with Success ( after a successful download.
		assertTrue(context.getSharedPreferences("direct_epg", 0).getString("provider_status", "").startsWith("Success ("));
		String key = unnamed.DialogUtils.playlistKey(unnamed.DialogUtils.loadActivePlaylist(context));
		// Asks the active playlist's guide database for now-and-next on news24.sb at the current
		// time in seconds; a non-null answer means guide data was stored.
		assertNotNull(new EpgDatabase(context, key).getNowAndNext("news24.sb", System.currentTimeMillis() / 1000L));
	}
}
