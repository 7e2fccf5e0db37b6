/*
 * Shows app announcements from the "announcements" array of a settings JSON string, one dialog at
 * a time. showAnnouncements picks the first item whose id is neither in the stored "dismissed_ids"
 * preference set nor in shownIds, and hands it to showAnnouncement to build and show the dialog.
 * Each button or Back-cancel adds the id to shownIds, clears activeDialog and calls
 * showAnnouncements again with the cached JSON, so the remaining items appear in sequence.
 * replayLastAnnouncement reparses that cached JSON on the UI thread without filtering, and
 * generateQrBitmap turns an item's action URL into a QR image.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.pelvavex.app.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static class to handle announcement dialog display.
 */
public abstract class AnnouncementDialogs {

    /**
     * Ids handled in this process, whether closed, postponed or cancelled; being in memory only,
     * it empties when the process restarts, unlike the stored dismissed set.
     */
    public static final Set shownIds = Collections.synchronizedSet(new HashSet());
    /**
     * The dialog currently on screen, shared by every activity that calls in; each new dialog is
     * refused while this one reports isShowing.
     */
    public static AlertDialog activeDialog = null;

    // Cached for replay
    public static volatile String lastAnnouncementJson = null;

    /**
     * Checks the settings JSON string for an 'announcements' array and shows the first
     * announcement that was neither dismissed nor already shown in this session.
     */
    public static void showAnnouncements(final Activity activity, final String appSettingsJson) {
        // A finishing or destroyed activity cannot host a dialog, so nothing is cached or shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // Empty input returns before caching, so a previously cached JSON stays available for
        // replay and for chaining.
        if (appSettingsJson == null || appSettingsJson.isEmpty()) return;
        
        // Cache for replay
        lastAnnouncementJson = appSettingsJson;

        // Don't start a new one if something is already showing
        if (activeDialog != null && activeDialog.isShowing()) return;

        // Any parse or view error is swallowed, so malformed settings show nothing instead of
        // crashing.
        try {
            JSONObject s = new JSONObject(appSettingsJson);
            JSONArray arr = s.optJSONArray("announcements");
            if (arr == null || arr.length() == 0) return;

            SharedPreferences prefs = activity.getSharedPreferences("announcements", Context.MODE_PRIVATE);
            // Falls back to an empty set when nothing was ever dismissed; this set is only read
            // here.
            Set<String> dismissed = prefs.getStringSet("dismissed_ids", Collections.<String>emptySet());

            // Loop with aggressive filtering and grab the first valid one
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                if (item == null) continue;

                // Ids are trimmed, and items with a blank or missing id are skipped, so they can
                // never be shown or dismissed.
                final String id = item.optString("id", "").trim();
                if (id.isEmpty()) continue;

                // 1. Check if user permanently dismissed it
                if (dismissed.contains(id)) continue;

                // 2. Check if we already showed this exact ID in this app session
                if (shownIds.contains(id)) continue;

                // Found a valid announcement to show!
                final String title = item.optString("title", "Announcement");
                final String message = item.optString("message", "");
                final String actionUrl = item.optString("action_url", item.optString("actionUrl", "")).trim();
                // Any priority other than critical or warning is styled as a plain announcement.
                final String priority = item.optString("priority", "info");

                // Example: ids a (dismissed), b, c in order shows b; after b's Later button, the
                // rerun skips a and b and shows c.
                showAnnouncement(activity, id, title, message, actionUrl, priority, prefs);
                
                // Only show one dialog at a time
                return;
            }
            
        } catch (Exception e) {
            // ignore malformed data
        }
    }

    /**
     * Builds and shows one announcement dialog; actionUrl must be non-null because isEmpty is
     * called on it, and the replay path reaches here without any dismissed or shown filtering.
     */
    public static void showAnnouncement(
            final Activity activity, 
            final String messageId,
            String title, 
            String message,
            String actionUrl, 
            String priority,
            final SharedPreferences prefs
    ) {

        // Don't show another one while one is still showing
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }

        // Matching ignores case, so "Critical" and "CRITICAL" also make the dialog non-cancelable.
        boolean isError = "critical".equalsIgnoreCase(priority);
        boolean isWarning = "warning".equalsIgnoreCase(priority);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.dialog_announcement, null);
        builder.setView(view);

        // Critical announcements cannot be dismissed with the Back button
        boolean cancelable = !isError;
        // With cancelable false, Back and outside taps do nothing, leaving the two buttons as the
        // only exits.
        builder.setCancelable(cancelable);

        // The dialog is recorded as active before show so a nested call finds it and returns.
        final AlertDialog dialog = builder.create();

        // Remember the dialog that is showing
        activeDialog = dialog;

        // A transparent window background lets the inflated layout's own card shape show, with the
        // screen behind dimmed to 65%.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.65f);
        }

        // Bind Views
        TextView tvEyebrow = (TextView) view.findViewById(R.id.announcement_eyebrow);
        TextView tvTitle = (TextView) view.findViewById(R.id.announcement_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.announcement_message);
        LinearLayout captionLayout = (LinearLayout) view.findViewById(R.id.announcement_qr_caption_layout);
        TextView qrHint = (TextView) view.findViewById(R.id.announcement_url_preview);
        FrameLayout qrCard = (FrameLayout) view.findViewById(R.id.announcement_qr_card);
        ImageView qrImage = (ImageView) view.findViewById(R.id.announcement_qr_image);
        final Button btnClose = (Button) view.findViewById(R.id.announcement_btn_close);
        final Button btnLater = (Button) view.findViewById(R.id.announcement_btn_later);

        // Styling based on priority
        if (isError) {
            tvEyebrow.setText("⚠️  CRITICAL NOTICE");
            tvEyebrow.setTextColor(Color.rgb(255, 107, 122)); // Soft Red
        } else if (isWarning) {
            tvEyebrow.setText("⚠️  WARNING");
            tvEyebrow.setTextColor(Color.rgb(255, 184, 77)); // Soft Amber
        } else {
            tvEyebrow.setText("📢  ANNOUNCEMENT");
            // Plain announcements take the theme's focus colour from the shared palette instead of
            // a fixed one.
            tvEyebrow.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
        }

        // Style the caption/hint
        TextView captionHint = (TextView) view.findViewById(R.id.announcement_qr_hint);
        // The hint view is optional in the layout, so it is only coloured when found.
        if (captionHint != null) {
            captionHint.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
        }

        tvTitle.setText(title);
        tvMessage.setText(message);

        // Generate QR Code if URL is provided
        boolean hasUrl = !actionUrl.isEmpty();
        // A 320x320 QR image is requested; the URL text is also shown beside it.
        if (hasUrl) {
            Bitmap bmp = generateQrBitmap(actionUrl, 320, 320);
            // A null bitmap means encoding failed, and the whole QR area is hidden instead of
            // showing an empty card.
            if (bmp != null) {
                qrImage.setImageBitmap(bmp);
                qrCard.setVisibility(View.VISIBLE);
                captionLayout.setVisibility(View.VISIBLE);
                qrHint.setText(actionUrl);
            } else {
                // hide QR section if generation failed
                qrCard.setVisibility(View.GONE);
                captionLayout.setVisibility(View.GONE);
            }
        } else {
            qrCard.setVisibility(View.GONE);
            captionLayout.setVisibility(View.GONE);
        }

        // Button Listeners
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Remember the dismissal permanently
                Set<String> dismissedIds = new HashSet<String>(
                        prefs.getStringSet("dismissed_ids", Collections.<String>emptySet()));
                // The set from getStringSet must not be modified, so a copy is extended and
                // written back.
                dismissedIds.add(messageId);
                prefs.edit().putStringSet("dismissed_ids", dismissedIds).apply();
                // Also marking it shown keeps the chained showAnnouncements call below from
                // offering the same id again.
                shownIds.add(messageId);
                dialog.dismiss();
                activeDialog = null;
                // Clearing activeDialog first lets the rerun pass its guard and show the next
                // eligible announcement.
                showAnnouncements(activity, lastAnnouncementJson);
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shownIds.add(messageId);
                dialog.dismiss();
                activeDialog = null;
                showAnnouncements(activity, lastAnnouncementJson);
            }
        });
        
        // If user presses back button (only possible if not Critical), treat as "Later"
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancel has already closed the dialog, so this only records a postponement, never a
            // permanent dismissal.
            public void onCancel(DialogInterface d) {
                shownIds.add(messageId);
                activeDialog = null;
                showAnnouncements(activity, lastAnnouncementJson);
            }
        });

        // Wire up D-Pad Focus between the two buttons
        btnClose.setNextFocusRightId(R.id.announcement_btn_later);
        btnLater.setNextFocusLeftId(R.id.announcement_btn_close);

        // Consuming Left on Close and Right on Later keeps D-pad focus from leaving the button
        // pair at either end.
        View.OnKeyListener arrowKeyListener = new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; key-up and other keys fall through to default
                // focus handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                
                // No 4-way button cycling or bouncing. Both ends are locked.
                if (v == btnClose && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return true;
                if (v == btnLater && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) return true;
                return false;
            }
        };
        btnClose.setOnKeyListener(arrowKeyListener);
        btnLater.setOnKeyListener(arrowKeyListener);

        // Ensure the primary button grabs focus when the dialog pops up
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                // Close takes focus on show so a D-pad user lands on a button immediately.
                btnClose.requestFocus();
            }
        });

        // Listeners and views are all set before show, so the first focus and key events are
        // handled.
        dialog.show();
    }

    /**
     * Replay the last announcement dialog.
     */
    public static void replayLastAnnouncement(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // A local copy of the volatile field keeps this replay on the JSON present now, even if a
        // newer one is cached before the post runs.
        final String json = lastAnnouncementJson;
        if (json == null || json.isEmpty()) return;

        // Post to the content view to run on the UI thread
        activity.findViewById(android.R.id.content).post(new Runnable() {
            // Runs later on the UI thread, where dialogs must be created.
            public void run() {
                try {
                    JSONObject s = new JSONObject(json);
                    JSONArray arr = s.optJSONArray("announcements");
                    if (arr == null || arr.length() == 0) return;

                    // Show the first loadable one (no dismissed/shown filtering)
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.optJSONObject(i);
                        if (item == null) continue;

                        // The same id rules apply, but dismissed and shown ids are not skipped, so
                        // the first valid item is shown again even if closed earlier.
                        String id = item.optString("id", "").trim();
                        if (id.isEmpty()) continue;

                        String title = item.optString("title", "Announcement");
                        String message = item.optString("message", "");
                        String actionUrl = item.optString("action_url", item.optString("actionUrl", "")).trim();
                        String priority = item.optString("priority", "info");

                        // The same "announcements" preferences are passed so Close on a replayed
                        // dialog still records the dismissal.
                        SharedPreferences prefs = activity.getSharedPreferences("announcements", Context.MODE_PRIVATE);
                        showAnnouncement(activity, id, title, message, actionUrl, priority, prefs);
                        return;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /**
     * Renders text as a black-on-white QR bitmap, or returns null for blank text or any encoding
     * error.
     */
    private static Bitmap generateQrBitmap(String text, int width, int height) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            Map hints = new HashMap();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A one-module quiet zone keeps more of the image for the code itself.
            hints.put(EncodeHintType.MARGIN, 1); // smaller quiet zone
            // Level M error correction balances recoverable damage against code density.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = writer.encode(text.trim(), BarcodeFormat.QR_CODE, width, height, hints);

            // The matrix size, not the requested size, drives the pixel buffer.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                // Rows are laid out back to back; with w = 320, pixel (5, 2) lands at index 645.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // Set modules become opaque black and all others opaque white.
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }

            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches the row-major layout built above.
            bmp.setPixels(pixels, 0, w, 0, 0, w, h);
            return bmp;
        } catch (Exception e) {
            // The caller treats null as "no QR" and hides that section.
            return null;
        }
    }

}
