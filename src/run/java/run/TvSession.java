package run;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV and its remote, for a run of the app under Robolectric (started by {@link StartApp}).
 * Starts the manifest's launcher activity, then reads lines from standard input: a key name
 * (UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, SEARCH, 0-9, ENTER, HOLD) is pressed on the current
 * screen, WAIT, HOME, LAUNCH and BOOT act on the TV, any other line is typed into the focused text
 * field ("type:" before it types a key name as text). After each line the main looper and the
 * app's background work run, the visible screen's text is printed and a screenshot saved under
 * target/screens/. As Android does, the TV pauses and stops the screen below a new one, resumes it
 * with its result when the top one finishes, runs the services the app starts and fires its
 * alarms when their time comes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvSession.TvResources.class)
public class TvSession {
	/** A screen: its activity and the request code it was started with (-1: no result asked). */
	private record Screen(ActivityController<? extends Activity> controller, int requestCode) {
		Activity activity() {
			return controller.get();
		}
	}

	/**
	 * A TV has no touch screen, so a view not yet on a window (a dialog's list focused right after
	 * show()) is out of touch mode too: the TV's config_defaultInTouchMode is false, where
	 * Robolectric's framework resources give the phone's true.
	 */
	@org.robolectric.annotation.Implements(android.content.res.Resources.class)
	public static class TvResources extends org.robolectric.shadows.ShadowResources {
		@org.robolectric.annotation.RealObject
		private android.content.res.Resources resources;

		@org.robolectric.annotation.Implementation
		protected boolean getBoolean(int id) {
			if (id == com.android.internal.R.bool.config_defaultInTouchMode) {
				return false;
			}
			return org.robolectric.util.reflector.Reflector.reflector(Direct.class, resources).getBoolean(id);
		}

		@org.robolectric.util.reflector.ForType(android.content.res.Resources.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			boolean getBoolean(int id);
		}
	}

	private final Deque<Screen> screens = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private int shot;
	private int startId;
	/** The TV's home screen shows: the app's screens are stopped. */
	private boolean home;

	@Test
	public void run() throws Exception {
		// A TV is never in touch mode: the remote's arrows move the focus between focusable views.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// The TV's clock shows the time of day, not Robolectric's start of time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Frames come when the looper's clock reaches them; by default Robolectric moves the clock
		// on by a frame at each one, so an animation that keeps running makes time race ahead (a
		// short press turns into a held one) or never lets the looper become idle.
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		// Native graphics looks up its java.nio classes the first time a buffer passes through it;
		// on a background thread (a logo decoded) that lookup fails and aborts the run, so it is
		// done here, on the main thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocateDirect(4));
		// The TV's storage has free space (Robolectric's StatFs reports none), as in the tests.
		for (File dir : new File[]{app.getFilesDir(), app.getExternalFilesDir(null)}) {
			if (dir != null) {
				ShadowStatFs.registerStats(dir.getParentFile(), 4_000_000, 2_000_000, 2_000_000);
			}
		}
		launch();
		show("start");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			catchUp();
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String command = line.toUpperCase(Locale.ROOT);
			Integer key = keyCode(line);
			if (command.matches("WAIT \\d+")) {
				settle(Long.parseLong(command.substring(5)) * 1000);
			} else if (command.equals("HOME")) {
				leave();
				home = true;
			} else if (command.equals("LAUNCH")) {
				launch();
			} else if (command.equals("BOOT")) {
				boot();
			} else if (home || current() == null) {
				System.out.println("(the app is not on the screen: " + line + " reaches the TV's home screen)");
			} else if (command.equals("ENTER")) {
				enter();
			} else if (command.equals("HOLD")) {
				press(KeyEvent.KEYCODE_DPAD_CENTER, true);
			} else if (key != null) {
				press(key, false);
			} else {
				type(line.startsWith("type:") ? line.substring(5) : line);
			}
			show(line);
		}
	}

	private Activity current() {
		return screens.isEmpty() ? null : screens.peek().activity();
	}

	/** The TV's home screen starts the launcher activity, or brings the app's screens back. */
	private void launch() throws Exception {
		if (screens.isEmpty()) {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
			open(new Intent(launch).setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
		} else if (home) {
			screens.peek().controller.restart().resume().topActivityResumed(true);
		}
		home = false;
	}

	/** The screen on top leaves the screen (HOME, or the TV going off): paused and stopped. */
	private void leave() {
		if (!home && !screens.isEmpty()) {
			screens.peek().controller.userLeaving().pause().stop();
		}
	}

	/**
	 * The TV restarts: the app's screens and services end and its alarms are gone; once it is on
	 * again BOOT_COMPLETED reaches the app's receivers and the home screen shows.
	 */
	private void boot() {
		leave();
		while (!screens.isEmpty()) {
			screens.pop().controller.destroy();
		}
		services.values().forEach(ServiceController::destroy);
		services.clear();
		app.getSystemService(AlarmManager.class).cancelAll();
		home = true;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
	}

	/**
	 * Opens a screen over the current one, which is paused, then stopped once the new one shows;
	 * as Android does for the intent's flags: NEW_TASK with CLEAR_TASK first ends the app's
	 * screens; CLEAR_TOP, when a screen of that activity is open, ends the screens above it and
	 * hands it the intent with SINGLE_TOP (without, it ends too and a new one opens); SINGLE_TOP
	 * hands the intent to the screen on top when it is of that activity.
	 */
	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Screen below = home ? null : screens.peek();
		int flags = intent.getFlags();
		List<Screen> ended = new ArrayList<>();
		Screen target = null;
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			ended.addAll(screens);
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (Screen screen : screens) {
				if (screen.activity().getClass() == type && !screen.activity().isFinishing()) {
					target = screen;
					break;
				}
				ended.add(screen);
			}
			if (target == null) {
				ended.clear();
			} else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
				ended.add(target);
				target = null;
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && below != null && below.activity().getClass() == type
				&& !below.activity().isFinishing()) {
			target = below;
		}
		ended.forEach(screen -> screen.activity().finish());
		if (below != null) {
			below.controller.pause();
		}
		screens.removeAll(ended);
		if (target == null) {
			screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
		} else {
			if (target != below) {
				target.controller.restart();
			}
			target.controller.newIntent(intent).resume().topActivityResumed(true);
		}
		if (below != null && below != target) {
			below.controller.stop();
		}
		ended.forEach(screen -> screen.controller.destroy());
		home = false;
	}

	private static Integer keyCode(String name) {
		switch (name.toUpperCase(Locale.ROOT)) {
			case "UP": return KeyEvent.KEYCODE_DPAD_UP;
			case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
			case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
			case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
			case "OK": return KeyEvent.KEYCODE_DPAD_CENTER;
			case "BACK": return KeyEvent.KEYCODE_BACK;
			case "MENU": return KeyEvent.KEYCODE_MENU;
			case "SEARCH": return KeyEvent.KEYCODE_SEARCH;
			default:
				return name.length() == 1 && Character.isDigit(name.charAt(0))
						? KeyEvent.KEYCODE_0 + (name.charAt(0) - '0') : null;
		}
	}

	/**
	 * Key down and up to the focused window (the activity, or a dialog over it); an arrow that no
	 * view or screen takes moves the focus, as a TV's window does (in a window with no focused view
	 * it gives the focus to the window's default). A held key repeats once the long press time has
	 * passed, the repeat flagged as a long press.
	 */
	private void press(int keyCode, boolean hold) {
		android.view.Window window = focusedDialog() != null ? focusedDialog().getWindow() : current().getWindow();
		trackFocus();
		long now = SystemClock.uptimeMillis();
		boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		if (hold) {
			settle(ViewConfiguration.getLongPressTimeout());
			window.getCallback().dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 1,
					0, android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
		}
		settle(50);
		window.getCallback().dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		View focused = window.getDecorView().findFocus();
		if (!handled && direction != 0 && focused == null) {
			window.getDecorView().restoreDefaultFocus();
		} else if (!handled && direction != 0) {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		settle(100);
	}

	/**
	 * The keyboard's Enter key: on a text field it is the keyboard's action key, which fires the
	 * field's editor action through its input connection; elsewhere (or on a field whose Enter is
	 * a new line) KEYCODE_ENTER is pressed.
	 */
	private void enter() {
		View focused = focusedWindow().findFocus();
		EditorInfo editor = new EditorInfo();
		InputConnection input = focused != null ? focused.onCreateInputConnection(editor) : null;
		if (input != null && (editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
			input.performEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION);
			settle(100);
		} else {
			press(KeyEvent.KEYCODE_ENTER, false);
		}
	}

	private void type(String text) {
		View focused = focusedWindow().findFocus();
		if (!(focused instanceof EditText)) {
			focused = firstOf(focusedWindow(), EditText.class);
		}
		if (focused instanceof EditText) {
			((EditText) focused).append(text);
		} else {
			System.out.println("(no text field to type into)");
		}
		settle(100);
	}

	/** The dialog on top: the last one shown that still shows, over the current screen. */
	private Dialog focusedDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context owner = shown.get(i).getContext();
			while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
				owner = ((android.content.ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && owner == current()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private View focusedWindow() {
		return focusedDialog() != null ? focusedDialog().getWindow().getDecorView() : current().getWindow().getDecorView();
	}

	private static View firstOf(View view, Class<?> type) {
		if (type.isInstance(view) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = firstOf(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Lets the main looper and the background threads run for the given time of the app's clock;
	 * the looper's clock moves on as the background threads sleep (never faster than real time), so
	 * the app's delayed work (countdowns, polls) runs too, and a view that redraws itself all the
	 * time (a marquee) costs a frame a step.
	 */
	private void settle(long millis) {
		long end = SystemClock.uptimeMillis() + millis;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			follow();
		} while (SystemClock.uptimeMillis() < end);
	}

	/**
	 * The TV's clock runs on while the start waits for the next line: the app's clock catches up
	 * with the time of day a second a step, the app's work that falls due on the way running as it
	 * goes, as on a TV.
	 */
	private void catchUp() {
		for (long behind; (behind = System.currentTimeMillis() - SystemClock.uptimeMillis()) > 0; ) {
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + Math.min(behind, 1000));
			shadowOf(Looper.getMainLooper()).idle();
			follow();
		}
	}

	/**
	 * What Android does between two steps: opens the activities the app started (the system's
	 * "install unknown apps" screen too; anything else is printed, not opened), drops the finished
	 * ones, runs the services the app started or stopped and fires the alarms that are due.
	 */
	private void follow() {
		trackFocus();
		ShadowApplication system = shadowOf(app);
		try {
			for (Intent next; (next = system.getNextStartedActivity()) != null; ) {
				int requestCode = system.getNextStartedActivityForResult().requestCode;
				boolean ours = next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName());
				if (!home && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction())) {
					open(new Intent(next).setClassName(app, InstallSources.class.getName()), requestCode);
				} else if (!home && ours) {
					open(next, requestCode);
				} else {
					System.out.println("(the TV opens nothing for " + next.getAction() + " " + next.getData() + " "
							+ (next.getType() != null ? next.getType() : next.getComponent()) + (home ? ": the app is in the background)" : ")"));
				}
			}
			dropFinished();
			runServices(system);
		} catch (Exception e) {
			System.out.println("(could not open a screen: " + e + ")");
		}
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			// The app's own code reads the time of day from the JVM, which the looper's clock lags
			// within a line; so a wall-clock alarm is due by the JVM's clock.
			if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
				alarms.fireAlarm(alarm);
			}
		}
	}

	/** The screen's focused view, which Robolectric's activity doesn't answer from its window. */
	private void trackFocus() {
		if (current() != null) {
			shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
		}
	}

	/**
	 * Drops the finished screens; when the top one finished, the one now on top is started again,
	 * gets the result if it asked for one, and is resumed.
	 */
	private void dropFinished() {
		Screen top = screens.peek();
		List<Screen> finished = new ArrayList<>();
		screens.removeIf(screen -> screen.activity().isFinishing() && finished.add(screen));
		boolean shown = !home && finished.contains(top);
		if (shown) {
			top.controller.pause();
			Screen now = screens.peek();
			if (now != null) {
				now.controller.restart();
				if (top.requestCode >= 0) {
					shadowOf(now.activity()).callOnActivityResult(top.requestCode, shadowOf(top.activity()).getResultCode(), shadowOf(top.activity()).getResultIntent());
				}
				now.controller.resume().topActivityResumed(true);
			}
			top.controller.stop();
		}
		finished.forEach(screen -> screen.controller.destroy());
	}

	/**
	 * Services: the first start creates one, every start reaches the same one's onStartCommand,
	 * stopService or its own stopSelf destroys it.
	 */
	@SuppressWarnings("unchecked")
	private void runServices(ShadowApplication system) throws Exception {
		for (Intent start; (start = system.getNextStartedService()) != null; ) {
			String name = start.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
				services.put(name, service);
			}
			service.withIntent(start).startCommand(0, ++startId);
		}
		for (Intent stop; (stop = system.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> service = services.remove(stop.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
			ServiceController<? extends Service> service = it.next();
			if (shadowOf(service.get()).isStoppedBySelf()) {
				it.remove();
				service.destroy();
			}
		}
	}

	/**
	 * The system's "install unknown apps" screen for the app (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES):
	 * OK on its switch allows the app to install packages (Robolectric's package manager), BACK
	 * returns to the app.
	 */
	public static class InstallSources extends Activity {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(96, 64, 96, 64);
			TextView title = new TextView(this);
			title.setText("Install unknown apps");
			title.setTextSize(32);
			TextView label = new TextView(this);
			label.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
			Switch allow = new Switch(this);
			allow.setChecked(getPackageManager().canRequestPackageInstalls());
			allow.setText("Allow from this source: " + (allow.isChecked() ? "on" : "off"));
			allow.setOnCheckedChangeListener((view, on) -> {
				shadowOf(getPackageManager()).setCanRequestPackageInstalls(on);
				view.setText("Allow from this source: " + (on ? "on" : "off"));
			});
			layout.addView(title);
			layout.addView(label);
			layout.addView(allow);
			setContentView(layout);
			allow.requestFocus();
		}
	}

	private void show(String after) throws Exception {
		settle(1500);
		if (home || current() == null) {
			System.out.println("== after " + after + ": the TV's home screen (the app " + (home && current() != null ? "is in the background)" : "has closed)"));
			return;
		}
		View root = focusedWindow();
		System.out.println("== after " + after + ": " + current().getClass().getSimpleName());
		StringBuilder text = new StringBuilder();
		collect(current().getWindow().getDecorView(), text, false);
		if (root != current().getWindow().getDecorView()) {
			text.append("  [dialog]\n");
			collect(root, text, false);
		}
		System.out.print(text);
		save(current().getWindow().getDecorView(), root);
	}

	/** Visible text, one view a line; "> " marks the text of the focused view (or inside it). */
	private static void collect(View view, StringBuilder out, boolean inFocused) {
		if (!view.isShown()) {
			return;
		}
		boolean focused = inFocused || view.isFocused();
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(focused ? "> " : "  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// A focused list marks only its selected row.
			View selected = focused && view instanceof androidx.leanback.widget.BaseGridView
					? ((androidx.leanback.widget.BaseGridView) view).getLayoutManager()
							.findViewByPosition(((androidx.leanback.widget.BaseGridView) view).getSelectedPosition())
					: null;
			if (focused && view instanceof android.widget.AbsListView) {
				android.widget.AbsListView listView = (android.widget.AbsListView) view;
				selected = listView.getChildAt(listView.getSelectedItemPosition() - listView.getFirstVisiblePosition());
			}
			boolean list = view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				collect(child, out, list ? focused && child == selected : focused);
			}
		}
	}

	private void save(View screen, View top) throws Exception {
		int width = Math.max(1, screen.getWidth());
		int height = Math.max(1, screen.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (top != screen) {
			canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format(Locale.ROOT, "screen-%02d.png", shot++));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (screenshot " + file + ")");
	}
}
