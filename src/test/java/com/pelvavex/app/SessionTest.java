/*
 * Tests activation, session resume and the background session check of MainActivity and the
 * application against the panel at panel.url. typeCode sends a code through the activation screen.
 * Each code gets a different answer from the panel, read through the message view, the session
 * preferences and the activities started. login() calls the app's own request helper and stores
 * the returned token, so a test can start with a stored session. nextStarted and message poll for
 * up to 15000 ms for results that arrive later.
 */
package com.pelvavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testsupport.AppRule;

/** Activation (job 1), session resume (job 2), background session check and remote sign-out (job 3). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Application context = (Application) AppRule.context();
	/**
	 * The tests read and seed deviceToken and provision here directly.
	 */
	private final SharedPreferences session = context.getSharedPreferences("session", 0);

	/**
	 * Builds the activation screen, types the code and presses connect; the caller waits for the
	 * outcome.
	 */
	private MainActivity typeCode(String code) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.codeInput.setText(code);
		main.connectButton.performClick();
		return main;
	}

	/**
	 * Waits until the message view shows exactly the expected text and returns it; any other text
	 * runs into the 15000 ms timeout.
	 */
	private static String message(MainActivity main, String expected) throws Exception {
		AppRule.waitFor("message " + expected, 15000, () -> expected.equals(main.messageView.getText().toString()));
		return main.messageView.getText().toString();
	}

	/**
	 * Drains the context's queue of started activities until one for the given class turns up;
	 * intents with no component or another class are consumed and lost.
	 */
	private Intent nextStarted(Class<?> type) throws Exception {
		Intent[] found = new Intent[1];
		AppRule.waitFor(type.getSimpleName() + " started", 15000, () -> {
			Intent next = shadowOf(context).getNextStartedActivity();
			while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))) {
				next = shadowOf(context).getNextStartedActivity();
			}
			found[0] = next;
			return next != null;
		});
		return found[0];
	}

	/** A device token from the panel, through the app's own request code; returns the login answer. */
	private JSONObject login(String code, String deviceId) {
		// Form-encoded body with the code and device id, sent without a token.
		JSONObject answer = MainActivity.apiRequest("POST", "/api/v1/login", "code=" + code + "&deviceId=" + deviceId, null);
		// optString stores an empty string when the answer has no deviceToken.
		session.edit().putString("deviceToken", answer.optString("deviceToken")).commit();
		return answer;
	}

	@Test
	public void activationStoresTheSessionAndOpensTheLiveScreenWithSetup() throws Exception {
		MainActivity main = typeCode("1234567");
		Intent live = nextStarted(BrowserActivity.class);
		// A first activation opens the live screen with first_run_setup set.
		assertTrue(live.getBooleanExtra("first_run_setup", false));
		assertFalse(session.getString("deviceToken", "").isEmpty());
		// The provision is stored as JSON, and its account name also becomes the screen title.
		assertEquals("Demo Household", new JSONObject(session.getString("provision", "{}")).getJSONObject("account").getString("name"));
		assertEquals("Demo Household", main.titleView.getText().toString());
	}

	@Test
	public void codeOfWrongLengthIsRefusedWithoutAsking() throws Exception {
		MainActivity main = typeCode("12345");
		// Five digits are refused on the device, and no token is stored.
		assertEquals("Enter exactly seven digits.", message(main, "Enter exactly seven digits."));
		assertFalse(session.contains("deviceToken"));
	}

	@Test
	public void unknownCodeShowsTheLoginError() throws Exception {
		MainActivity main = typeCode("9999999");
		message(main, "Unable to connect: invalid_code");
		assertFalse(session.contains("deviceToken"));
	}

	@Test
	public void missingPanelAddressEndsInUnableToConnect() throws Exception {
		// The shipped panel_base_url is empty; AppRule sets -Dpanel.url again for the next test.
		System.clearProperty("panel.url");
		// With panel.url cleared, connecting reports that the panel address is not configured.
		message(typeCode("1234567"), "Unable to connect: Panel address is not configured");
		// A stored session's background check fails as a lost connection does: the session stays.
		session.edit().putString("deviceToken", "stored-token").commit();
		PanelTvApplication tv = (PanelTvApplication) context;
		// The check runs in the background; sessionCheckRunning going false marks its end.
		tv.validateSession();
		AppRule.waitFor("session check ended", 10000, () -> !tv.sessionCheckRunning.get());
		assertTrue(session.contains("deviceToken"));
	}

	@Test
	public void expiredAccountShowsItsMessageAndOpensNothing() throws Exception {
		MainActivity main = typeCode("7654321");
		message(main, "Your subscription has expired. Please contact your administrator.");
		// An expired account stores no provision, and the code field stays enabled for another
		// try.
		assertFalse(session.contains("provision"));
		assertTrue(main.codeInput.isEnabled());
	}

	@Test
	public void disabledAccountShowsItsMessage() throws Exception {
		MainActivity main = typeCode("1111111");
		message(main, "Your account has been deactivated.");
		assertFalse(session.contains("provision"));
	}

	@Test
	public void storedSessionOpensTheLiveScreenAtOnceAndRefreshesTheProvision() throws Exception {
		login("2468013", "tv-resume");
		// Only create is run: with a stored token, onCreate starts the live screen and finishes on
		// its own.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		Intent live = nextStarted(BrowserActivity.class);
		// A resumed session does not ask for first-run setup.
		assertFalse(live.hasExtra("first_run_setup"));
		assertTrue(main.get().isFinishing());
		AppRule.waitFor("provision stored", 15000, () -> session.getString("provision", "").contains("Corner Sports Bar"));
	}

	@Test
	public void storedTokenThePanelRefusesIsDropped() throws Exception {
		session.edit().putString("deviceToken", "not-a-token").commit();
		Robolectric.buildActivity(MainActivity.class).create();
		// The panel refuses this token, so the stored value is removed.
		AppRule.waitFor("token dropped", 15000, () -> !session.contains("deviceToken"));
	}

	@Test
	public void sessionCheckStoresAChangedProvisionAndAnnouncesIt() throws Exception {
		login("1234567", "tv-poll");
		// The provision is blanked so that the check's answer counts as a change.
		session.edit().putString("provision", "{}").commit();
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("preview_login", true)).setup();
		AppRule.waitFor("provision refreshed", 15000, () -> session.getString("provision", "").contains("Demo Household"));
		// A changed provision is also broadcast as ACTION_PROVISION_UPDATED.
		AppRule.waitFor("broadcast", 5000, () -> shadowOf(context).getBroadcastIntents().stream()
				.anyMatch(i -> "com.pelvavex.app.ACTION_PROVISION_UPDATED".equals(i.getAction())));
	}

	@Test
	public void deviceRevokedOnThePanelIsSignedOutToTheActivationScreen() throws Exception {
		JSONObject answer = login("1234567", "tv-revoked");
		// The device id from the login answer is revoked on the panel.
		app.standIns.panel.revokeDevice(answer.getJSONObject("device").getString("id"));
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("preview_login", true)).setup();
		Intent revoked = nextStarted(MainActivity.class);
		// Sign-out starts MainActivity again with session_revoked set and drops the stored token.
		assertTrue(revoked.getBooleanExtra("session_revoked", false));
		assertFalse(session.contains("deviceToken"));
		// That same intent, given to a new activation screen, makes it show the disconnect
		// message.
		MainActivity shown = Robolectric.buildActivity(MainActivity.class, revoked).setup().get();
		message(shown, "This device was disconnected by the administrator. Enter an activation code.");
	}
}
