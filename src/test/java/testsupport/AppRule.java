package testsupport;

import android.content.Context;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowStatFs;
import standins.StandIns;

/**
 * Shared set-up of the app tests: starts the stand-in servers once per JVM, points the app at
 * their panel (DialogUtils reads -Dpanel.url) and, before each test, drops the app's process-wide
 * singletons and caches (Robolectric gives every test fresh preferences and data folders, but the
 * sandbox keeps static fields between tests). The recordings folder is given free space, since
 * Robolectric's StatFs reports none.
 */
public class AppRule extends ExternalResource {

	/** Static fields of the app holding state across tests: "class#field". */
	private static final String[] STATIC_STATE = {
			"com.pelvavex.app.dvr.DvrManager#instance",
			"unnamed.ReminderManager#instance",
			"unnamed.SearchIndex#instance",
			"unnamed.PosterImageLoader#instance",
			"unnamed.ChannelLogoLoader#instance",
			"unnamed.AnnouncementDialogs#lastAnnouncementJson",
			"unnamed.PlaylistUpdater#updating",
			"unnamed.CategoryManager#INSTANCES",
			"unnamed.EpgSync#completedSyncs",
			"unnamed.EpgSync#activeSyncs",
			"unnamed.AnnouncementDialogs#shownIds",
			"unnamed.AnnouncementDialogs#activeDialog",
			"unnamed.CatalogRefresher#movieStates",
			"unnamed.CatalogRefresher#seriesStates",
			"com.pelvavex.app.MovieActivity#sSharedCache",
			"com.pelvavex.app.BrowserActivity#keyCache",
			"com.pelvavex.app.PlayerActivity#activeTokens",
			"com.pelvavex.app.BrowserActivity#cachedPlaylists",
			"unnamed.CastLookup#avatarCache",
			"unnamed.CastLookup#imageUrls",
			"unnamed.ScheduleApi#cache",
	};

	public StandIns standIns;

	@Override
	protected void before() throws Exception {
		standIns = StandIns.start();
		System.setProperty("panel.url", standIns.panelUrl);
		for (String entry : STATIC_STATE) {
			resetStatic(entry);
		}
		// The live queue is one process-wide instance: empty it as a new process has it.
		unnamed.LiveChannelManager.instance.reset();
		ShadowStatFs.reset();
		Context context = context();
		for (java.io.File dir : new java.io.File[]{context.getFilesDir(), context.getExternalFilesDir(null)}) {
			if (dir != null) {
				ShadowStatFs.registerStats(dir.getParentFile(), 4_000_000, 2_000_000, 2_000_000);
			}
		}
	}

	/**
	 * Test set-up: signs the TV in on the panel with an activation code and stores the session
	 * ("session": deviceToken, provision) as activation leaves it. Returns the login answer.
	 */
	public org.json.JSONObject signIn(String code, boolean withProvision) throws Exception {
		org.json.JSONObject login = new org.json.JSONObject(panel("POST", "/api/v1/login", "code=" + code + "&deviceId=test-" + code, null));
		String token = login.getString("deviceToken");
		android.content.SharedPreferences.Editor session = context().getSharedPreferences("session", 0).edit().putString("deviceToken", token);
		if (withProvision) {
			session.putString("provision", panel("GET", "/api/v1/provision", null, token));
		}
		session.commit();
		return login;
	}

	private String panel(String method, String path, String form, String token) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(standIns.panelUrl + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	public static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds (background work posts back to it); its clock
	 * moves on with the real time waited, so delayed posts run too.
	 */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Sets a static field ("class#field") of the app back to null / false / empty, as in a new process. */
	public static void resetStatic(String entry) {
		String[] parts = entry.split("#");
		try {
			Class<?> type = Class.forName(parts[0], false, AppRule.class.getClassLoader());
			Field field = type.getDeclaredField(parts[1]);
			if (!Modifier.isStatic(field.getModifiers())) {
				throw new IllegalStateException(entry + " is not static");
			}
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof java.util.Map) {
				((java.util.Map<?, ?>) value).clear();
			} else if (value instanceof java.util.Collection) {
				((java.util.Collection<?>) value).clear();
			} else if (value instanceof android.util.LruCache) {
				((android.util.LruCache<?, ?>) value).evictAll();
			} else if (!Modifier.isFinal(field.getModifiers())) {
				field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
			}
		} catch (ReflectiveOperationException e) {
			// A renamed or removed field would otherwise keep its state between tests unseen.
			throw new IllegalStateException("Cannot reset " + entry, e);
		}
	}
}
