package com.pelvavex.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.AppExecutors;
import unnamed.AppUtils;
import unnamed.DialogUtils;
import unnamed.DispatchRunnable3;
import unnamed.DispatchRunnable4;
import unnamed.Option;
import unnamed.ReminderManager;
import unnamed.RunnableDispatcher;
import unnamed.UiTask;

/**
 * The application object. It tracks the activity on screen and how many activities are started,
 * and while at least one is started it checks the device session against the panel every
 * pollIntervalMs (DispatchRunnable3 mode 1 reposts itself, DispatchRunnable4 kind 12 does the
 * check). A device the panel no longer accepts is signed out and sent to the activation screen.
 */
public final class PanelTvApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static PanelTvApplication instance;

    /** The activity last resumed, cleared when it stops or is destroyed. */
    public Activity currentActivity;
    public int startedActivityCount;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 15 s normally; doubled after each failed check up to 300 s, reset by the next answer. */
    public long pollIntervalMs = 15000L;
    /** Set while a check is on the network, so checks never overlap. */
    public final AtomicBoolean sessionCheckRunning = new AtomicBoolean(false);
    private final DispatchRunnable3 sessionPoll = new DispatchRunnable3(this, (byte) 1);

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Model name as the panel lists the device, e.g. "NVIDIA SHIELD Android TV". The maker is put
     * in front unless the model name already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.trim() : "";
        String model = Build.MODEL != null ? Build.MODEL.trim() : "";
        if (model.isEmpty()) {
            return manufacturer.isEmpty() ? "Android TV" : manufacturer;
        }
        if (manufacturer.isEmpty() || "unknown".equalsIgnoreCase(manufacturer)
                || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * Starts one session check in the background unless one is already running or no device token
     * is stored.
     */
    public final void validateSession() {
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        if (session.getString("deviceToken", "").isEmpty()) {
            return;
        }
        if (!sessionCheckRunning.compareAndSet(false, true)) {
            return;
        }
        try {
            AppExecutors.getInstance().network.execute(new DispatchRunnable4(this, "/api/v1/provision", session, (byte) 12));
        } catch (RuntimeException e) {
            sessionCheckRunning.set(false);
            throw e;
        }
    }

    /**
     * Fetches the provision (panelUrl: its panel path or absolute URL) with the stored device
     * token. Blocking; called off the main thread.
     * Returns success with the provision JSON text, or failure with the panel's error when the
     * panel refuses the device: 401 (revoked, unknown device or token) or 403 for a disabled
     * account. An expired account (403 "account_expired") keeps its session and cached provision,
     * as at activation and in Settings: the live screen shows the expiry banner and the next start
     * drops the token. That case, and a missing token, give success with a null value (nothing to
     * do). Any other outcome (no panel address, no connection, server error, malformed answer)
     * throws, and the caller retries later.
     */
    public static Option provisionDevice(String panelUrl) throws IOException {
        PanelTvApplication app = instance;
        String token = app.getSharedPreferences("session", MODE_PRIVATE).getString("deviceToken", "");
        if (token.isEmpty()) {
            return new Option(true, (String) null);
        }
        HttpURLConnection connection = (HttpURLConnection) URI.create(DialogUtils.resolveUrl(panelUrl)).toURL().openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            int code = connection.getResponseCode();
            InputStream stream = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String body = stream != null ? AppUtils.readStream(stream) : "";
            if (code >= 200 && code < 300) {
                try {
                    // Stored in the same form as at activation (RegistrationTask), so an unchanged
                    // provision compares equal to the stored text.
                    return new Option(true, new JSONObject(body).toString());
                } catch (Exception e) {
                    throw new IOException("Malformed provision", e);
                }
            }
            if (code == 401 || code == 403) {
                String error;
                try {
                    // A 403 without an error code counts as a disabled account (as in Settings).
                    error = new JSONObject(body).optString("error", code == 403 ? "account_disabled" : "HTTP 401");
                } catch (Exception e) {
                    error = code == 403 ? "account_disabled" : "HTTP 401";
                }
                if ("account_expired".equals(error)) {
                    return new Option(true, (String) null);
                }
                return new Option(false, error);
            }
            throw new IOException("HTTP " + code);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Signs the device out after the panel refused it: the session (token and provision) is
     * dropped and the activation screen opens with the revocation notice (RunnableDispatcher
     * type 13, on the main thread).
     */
    public final void clearSession() {
        getSharedPreferences("session", MODE_PRIVATE).edit().clear().apply();
        mainHandler.post(new RunnableDispatcher(this, (byte) 13));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedActivityCount++;
        // The first started activity (app start or return to the foreground) starts the poll;
        // it stops by itself once no activity is started.
        if (startedActivityCount == 1) {
            mainHandler.removeCallbacks(sessionPoll);
            mainHandler.post(sessionPoll);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // A screen back in front shows a reminder whose time passed while the app was away
        // (UiTask kind 5, on the reminders' executor).
        ReminderManager reminders = ReminderManager.getInstance(activity);
        reminders.executor.execute(new UiTask(reminders, activity, (byte) 5));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
