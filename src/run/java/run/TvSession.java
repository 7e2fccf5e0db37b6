package run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV and its remote, for a run of the app under Robolectric (started by {@link StartApp}).
 * Starts the manifest's launcher activity, then reads lines from standard input: a key name
 * (UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, SEARCH, 0-9) is pressed on the current screen, any other
 * line is typed into the focused text field ("type:" before it types a key name as text). After
 * each line the main looper and the app's background work run, the visible screen's text is
 * printed and a screenshot saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvSession {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private int shot;

	@Test
	public void run() throws Exception {
		// A TV is never in touch mode: the remote's arrows move the focus between focusable views.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// The TV's clock shows the time of day, not Robolectric's start of time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.pelvavex.app");
		String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
		open(new Intent().setClassName("com.pelvavex.app", launcher));
		show("start");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			Integer key = keyCode(line);
			if (key != null) {
				press(key);
			} else {
				type(line.startsWith("type:") ? line.substring(5) : line);
			}
			show(line);
		}
	}

	private Activity current() {
		return screens.isEmpty() ? null : screens.peek().get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screens.push(Robolectric.buildActivity(type, intent).setup());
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
	 * view or screen takes moves the focus, as a TV's window does.
	 */
	private void press(int keyCode) {
		android.view.Window window = focusedDialog() != null ? focusedDialog().getWindow() : current().getWindow();
		long now = SystemClock.uptimeMillis();
		boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		settle(50);
		window.getCallback().dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		View focused = window.getDecorView().findFocus();
		if (!handled && direction != 0 && focused != null) {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		settle(100);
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

	/** The dialog on top: the last one shown that still shows. */
	private static Dialog focusedDialog() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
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
	 * Lets the main looper and the background threads run for about the given time; the looper's
	 * clock moves on as the background threads sleep, so the app's delayed work (countdowns, polls)
	 * runs too, and a view that redraws itself all the time (a marquee) costs a frame a step.
	 */
	private void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			follow();
		} while (System.currentTimeMillis() < end);
	}

	/** Opens the activities the current one started and drops the finished ones. */
	private void follow() {
		try {
			Activity top = current();
			Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				open(next);
			}
			while (!screens.isEmpty() && current().isFinishing()) {
				screens.pop().pause().stop().destroy();
			}
		} catch (Exception e) {
			System.out.println("(could not open a screen: " + e + ")");
		}
	}

	private void show(String after) throws Exception {
		settle(1500);
		if (current() == null) {
			System.out.println("== after " + after + ": the app has closed");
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
