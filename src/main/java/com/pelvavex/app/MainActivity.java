/*
 * Activation screen. On create or on a new intent, a stored device token skips the screen: a
 * background RegistrationTask (tag 0) runs with that token and BrowserActivity opens, unless a
 * preview_login or session_revoked extra is set. Otherwise the user types a seven-digit code, and
 * submitCode checks it, shows progress and runs a RegistrationTask (tag 1) on the background
 * executor. apiRequest is a blocking static HTTP helper that returns the JSON body on 2xx and
 * hands error text to CodecDispatcher.failState otherwise.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import unnamed.ActionListener;
import unnamed.AppExecutors;
import unnamed.CodecDispatcher;
import unnamed.DialogUtils;
import unnamed.MultiTaskRunnable;
import unnamed.OfflineNoticeTask;
import unnamed.RegistrationTask;
import unnamed.ThemeDrawables;
import unnamed.UiHelpers;
import unnamed.ViewClickListener;

public final class MainActivity extends Activity {
	public static final int STATE_IDLE = 0;
	public EditText codeInput;
	public Button connectButton;
	public TextView titleView;
	public TextView messageView;
	public ProgressBar progressBar;

	/**
	 * Form-encodes as UTF-8, with null treated as empty; for example "a b&c" becomes "a+b%26c".
	 */
	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(
					value == null
							? ""
							: value,
					StandardCharsets.UTF_8.name()
			);
		} catch (Throwable failure) {
			// sneakyThrow never returns; the throw keyword only lets the compiler accept this
			// path.
			throw sneakyThrow(failure);
		}
	}

	/**
	 * Sends a request and returns the parsed JSON response body. Transport errors are rethrown unchanged.
	 */
	public static JSONObject apiRequest(
			String method,
			String absoluteUrl,
			String requestBody,
			String deviceAuthorizationBearerToken
) {
		try {
			HttpURLConnection connection = (HttpURLConnection) URI.create(DialogUtils.resolveUrl(absoluteUrl))
					.toURL()
					.openConnection();
			connection.setRequestMethod(method);
			// Connect wait is capped at 10 s and each read at 15 s; on expiry the
			// SocketTimeoutException leaves through the outer catch.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Accept", "application/json");

			// The Authorization header is sent only for a non-null token, so unauthenticated calls
			// pass null.
			if (deviceAuthorizationBearerToken != null) {
				connection.setRequestProperty(
						"Authorization",
						"Bearer ".concat(deviceAuthorizationBearerToken)
				);
			}

			if (requestBody != null) {
				byte[] requestBodyBytes = requestBody.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty(
						"Content-Type", "application/x-www-form-urlencoded; charset=utf-8"
				);
				// The length is the UTF-8 byte count, not the character count: "é" counts as 2.
				// Fixed-length mode must be set before getOutputStream is called.
				connection.setFixedLengthStreamingMode(requestBodyBytes.length);
				connection.getOutputStream().write(requestBodyBytes);
			}

			// Reading the response code is what completes the request and waits for the server.
			int responseCode = connection.getResponseCode();
			String responseText = "";

			// A 2xx status reads the normal stream and anything else reads the error stream, which
			// can be null, so responseText then stays "".
			try (InputStream responseStream = responseCode >= 200 && responseCode < 300
							? connection.getInputStream()
							: connection.getErrorStream()
			) {
				if (responseStream != null) {
					try (ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream()) {
						byte[] buffer = new byte[8192];
						int read;
						// read returns -1 at end of stream; each pass copies up to 8192 bytes.
						while ((read = responseStream.read(buffer)) >= 0) {
							responseBuffer.write(buffer, 0, read);
						}

						responseText = responseBuffer.toString(StandardCharsets.UTF_8.name());
					}
				}
			}

			if (responseCode >= 200 && responseCode < 300) {
				// A 2xx body that is not valid JSON throws JSONException, which is rethrown by the
				// outer catch.
				return new JSONObject(responseText);
			}

			String errorCopy;

			// A JSON error body such as {"error":"Invalid code"} yields its "error" text, and a
			// JSON body without that key yields "HTTP 404". A body that does not parse, including
			// "", falls back to appendInt.
			try {
				errorCopy = new JSONObject(responseText).optString(
						"error",
						"HTTP ".concat(String.valueOf(responseCode))
				);
			} catch (Exception parseFailure) {
				errorCopy = UiHelpers.appendInt(responseCode, "HTTP ");
			}

			CodecDispatcher.failState(errorCopy);
			// null reaches the caller only if failState returns normally.
			return null;
		} catch (Throwable failure) {
			throw sneakyThrow(failure);
		}
	}

	@Override
	public final void onCreate(Bundle restoredState) {
		super.onCreate(restoredState);
		boolean previewLogin = getIntent().getBooleanExtra("preview_login", false);
		boolean sessionCleared = getIntent().getBooleanExtra("session_revoked", false);
		// A missing token reads as "", which counts as having no session.
		String storedToken = getSharedPreferences("session", 0).getString("deviceToken", "");

		if (!storedToken.isEmpty() && !previewLogin && !sessionCleared) {
			((ExecutorService) AppExecutors.getInstance().backgroundExecutor).execute(new RegistrationTask(this, storedToken, (byte) 0));
			startActivity(new Intent(this, BrowserActivity.class));
			finish();
			// Zero animations hide the switch, so this screen is never seen when a token exists.
			overridePendingTransition(0, 0);
			return;
		}

		setContentView(R.layout.activity_main);
		codeInput = findViewById(R.id.code);
		connectButton = findViewById(R.id.connect);
		titleView = findViewById(R.id.title);
		messageView = findViewById(R.id.message);
		progressBar = findViewById(R.id.progress);

		if (progressBar != null) {
			progressBar.setIndeterminateTintList(
					ColorStateList.valueOf(
							ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]
					)
			);
		}

		TextView mainBrandMark = (TextView) findViewById(R.id.brand_accent_plus_main);

		if (mainBrandMark != null) {
			mainBrandMark.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
		}

		connectButton.setOnClickListener(new ViewClickListener(this, (byte) 0));
		codeInput.setOnEditorActionListener(new ActionListener(this, (byte) 0));
		// Links the code field and the button for directional focus moves, as with a D-pad or
		// arrow keys.
		codeInput.setNextFocusDownId(R.id.connect);
		connectButton.setNextFocusUpId(R.id.code);
		codeInput.requestFocus();

		if (sessionCleared) {
			showMessage("This device was disconnected by the administrator. Enter an activation code.");
		}
	}

	@Override
	public final void onNewIntent(Intent newerIntent) {
		super.onNewIntent(newerIntent);
		// Replaces the stored intent so that later getIntent calls see the new extras.
		setIntent(newerIntent);
		boolean previewLogin = newerIntent.getBooleanExtra("preview_login", false);
		boolean sessionCleared = newerIntent.getBooleanExtra("session_revoked", false);
		String storedToken = getSharedPreferences("session", 0).getString("deviceToken", "");

		if (!storedToken.isEmpty() && !previewLogin && !sessionCleared) {
			((ExecutorService) AppExecutors.getInstance().backgroundExecutor).execute(new RegistrationTask(this, storedToken, (byte) 0));
			startActivity(new Intent(this, BrowserActivity.class));
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		if (sessionCleared) {
			showMessage("This device was disconnected by the administrator. Enter an activation code.");
		}
	}

	public final void submitCode() {
		// The pattern must match the whole trimmed text, so " 1234567 " passes while "123456" and
		// "12345678" fail; \d covers ASCII digits only.
		String submittedCode = codeInput.getText().toString().trim();

		if (!submittedCode.matches("\\d{7}")) {
			showMessage("Enter exactly seven digits.");
			return;
		}

		// The progress update is posted to the UI thread, and the network registration runs on the
		// background executor to keep it off the main thread.
		runOnUiThread(new MultiTaskRunnable(this, true, "Connecting…", (byte) 0));
		((ExecutorService) AppExecutors.getInstance().backgroundExecutor).execute(new RegistrationTask(this, submittedCode, (byte) 1));
	}

	/**
	 * Both updates go through runOnUiThread, so any thread may call this, and the two run in the
	 * order they are posted.
	 */
	public final void showMessage(String notice) {
		runOnUiThread(new MultiTaskRunnable(this, false, notice, (byte) 0));
		runOnUiThread(new OfflineNoticeTask(this, (byte) 0));
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure removes the cast, so the original throwable propagates with its real type while
		// call sites treat it as unchecked.
		throw (T) thrown;
	}
}
