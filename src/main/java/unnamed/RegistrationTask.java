/*
 * Runs one step of MainActivity's device registration and session setup, selected by kind. Kind 1
 * logs in with an activation code, stores the returned deviceToken and queues kind 2 on the
 * background executor. Kind 2 fetches the provision document with that token, stores it and posts
 * the final kind to the UI thread with the account name, and the final kind updates the screen and
 * opens BrowserActivity. Kind 0 only refreshes the stored provision. Each request is tried twice,
 * and state is kept in the "session" shared preferences.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MainActivity;
import com.pelvavex.app.PanelTvApplication;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class RegistrationTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;
    /**
     * The activation code for kind 1, the device token for kinds 0 and 2, and the account name for
     * the final kind.
     */
    public final String text;

    public RegistrationTask(MainActivity mainActivity, String str, byte b) {
        this.kind = b;
        this.activity = mainActivity;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        String string = this.text;
        MainActivity mainActivity = this.activity;
        switch (b) {
            case 0:
                try {
                    JSONObject provision;
                    // a failed request is retried once; if the retry fails too, the first error is reported
                    try {
                        provision = MainActivity.apiRequest("GET", "/api/v1/provision", null, string);
                    } catch (Exception e) {
                        DialogUtils.prepareRetry();
                        try {
                            provision = MainActivity.apiRequest("GET", "/api/v1/provision", null, string);
                        } catch (Exception retryError) {
                            throw e;
                        }
                    }
                    // Stored as a string under "provision", which kind 2's error path later checks
                    // to decide whether saved data exists.
                    mainActivity.getSharedPreferences("session", 0).edit().putString("provision", provision.toString()).apply();
                    DialogUtils.onProvisionSaved();
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        return;
                    }
                    // Only these authentication-type messages clear deviceToken; a null message or
                    // any other failure leaves the token and the old provision in place, and
                    // nothing is shown.
                    if (!message.contains("401") && !message.contains("device_not_found") && !message.contains("invalid_token") && !message.contains("account_disabled") && !message.contains("account_expired")) {
                        return;
                    }
                    mainActivity.getSharedPreferences("session", 0).edit().remove("deviceToken").apply();
                    return;
                }
            case 1:
                int i = MainActivity.STATE_IDLE;
                try {
                    String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                    String deviceName = PanelTvApplication.getDeviceName();
                    // Form-encoded body in which every value is URL-encoded and deviceName fills
                    // both deviceName and model; osVersion reads like "Android 14 (API 34)".
                    String body = "code=" + MainActivity.urlEncode(string) + "&deviceId=" + MainActivity.urlEncode(androidId) + "&deviceName=" + MainActivity.urlEncode(deviceName) + "&model=" + MainActivity.urlEncode(deviceName) + "&osVersion=" + MainActivity.urlEncode("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")") + "&appVersion=" + MainActivity.urlEncode("0.1.6 (7)");
                    JSONObject response;
                    try {
                        // Login sends no token; the code in the body identifies the device.
                        response = MainActivity.apiRequest("POST", "/api/v1/login", body, null);
                    } catch (Exception e) {
                        DialogUtils.prepareRetry();
                        try {
                            response = MainActivity.apiRequest("POST", "/api/v1/login", body, null);
                        } catch (Exception retryError) {
                            throw e;
                        }
                    }
                    // getString throws when deviceToken is absent, which ends in the catch below
                    // and is shown as a connection failure.
                    String deviceToken = response.getString("deviceToken");
                    mainActivity.getSharedPreferences("session", 0).edit().putString("deviceToken", deviceToken).apply();
                    // Kind 2 receives the new token through its constructor rather than reading it
                    // back from preferences.
                    mainActivity.runOnUiThread(new MultiTaskRunnable(mainActivity, true, "Loading account\u2026", (byte) 0));
                    ((ExecutorService) AppExecutors.getInstance().backgroundExecutor).execute(new RegistrationTask(mainActivity, deviceToken, (byte) 2));
                    return;
                } catch (Exception e2) {
                    // Any failure of either attempt, of encoding or of the token lookup ends here
                    // with the exception's message.
                    mainActivity.showMessage("Unable to connect: " + e2.getMessage());
                    return;
                }
            case 2:
                try {
                    JSONObject provision;
                    try {
                        provision = MainActivity.apiRequest("GET", "/api/v1/provision", null, string);
                    } catch (Exception e) {
                        DialogUtils.prepareRetry();
                        try {
                            provision = MainActivity.apiRequest("GET", "/api/v1/provision", null, string);
                        } catch (Exception retryError) {
                            throw e;
                        }
                    }
                    mainActivity.getSharedPreferences("session", 0).edit().putString("provision", provision.toString()).apply();
                    DialogUtils.onProvisionSaved();
                    // getJSONObject throws when the account object is absent; optString gives
                    // "Account" when only the name is missing.
                    String accountName = provision.getJSONObject("account").optString("name", "Account");
                    // The final kind changes views and starts an activity, so it is posted to the
                    // UI thread.
                    mainActivity.runOnUiThread(new RegistrationTask(mainActivity, accountName, (byte) 3));
                    return;
                } catch (Exception e3) {
                    String message2 = e3.getMessage();
                    // A null message is treated as empty, so it falls through to the network-error
                    // branch.
                    if (message2 == null) {
                        message2 = "";
                    }
                    // Errors are told apart by substrings of the message; expiry and deactivation
                    // are checked first and keep the token.
                    if (message2.contains("account_expired")) {
                        mainActivity.showMessage("Your subscription has expired. Please contact your administrator.");
                        return;
                    }
                    if (message2.contains("account_disabled")) {
                        mainActivity.showMessage("Your account has been deactivated.");
                        return;
                    }
                    // For any other non-authentication failure, a previously saved provision leads
                    // to the offline notice; otherwise the raw message is shown.
                    if (!message2.contains("401") && !message2.contains("device_not_found") && !message2.contains("invalid_token")) {
                        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("session", 0);
                        if (sharedPreferences.contains("provision")) {
                            mainActivity.runOnUiThread(new OfflineNoticeTask(mainActivity, (byte) 1));
                            return;
                        } else {
                            mainActivity.showMessage("Network connection error: ".concat(message2));
                            return;
                        }
                    }
                    // Authentication failures remove the stored token and prompt for a new
                    // activation code.
                    mainActivity.getSharedPreferences("session", 0).edit().remove("deviceToken").apply();
                    mainActivity.showMessage("Device registration revoked. Enter activation code.");
                    return;
                }
            default:
                int i2 = MainActivity.STATE_IDLE;
                mainActivity.runOnUiThread(new MultiTaskRunnable(mainActivity, false, "Account connected. Loading playlist\u2026", (byte) 0));
                // Touches views directly, so this kind must run on the UI thread, as kind 2
                // arranges through runOnUiThread.
                mainActivity.titleView.setText(string);
                // 8 is View.GONE, so the code entry and the button are hidden.
                mainActivity.codeInput.setVisibility(8);
                mainActivity.connectButton.setVisibility(8);
                Intent intent = new Intent(mainActivity, BrowserActivity.class);
                intent.putExtra("first_run_setup", true);
                mainActivity.startActivity(intent);
                // finish removes MainActivity, so Back from the browser does not return to the
                // code screen.
                mainActivity.finish();
                return;
        }
    }
}
