/*
 * Shows the DVR recordings in a list with All, Scheduled and Completed filter tabs, plus a storage
 * summary bar. onCreate binds the views, tints them with the theme focus colour and attaches the
 * listener objects. onResume registers the activity with DvrManager and rebuilds the list, and
 * onPause unregisters it. refreshList refills the shared recordings list from DvrManager using
 * filterMode, shows the empty state or the list, and then updates storage. updateTabs and
 * refreshList both read filterMode, so both must run after it changes for the tab styling and the
 * rows to agree. Delete confirmation and playback of a recording's file are also provided here.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DialogUtils;
import unnamed.HudToast;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickListener;
import unnamed.RecordingActionListener;
import unnamed.RecordingKeyListener;
import unnamed.RecordingStorageClickListener;
import unnamed.RecordingsAdapter;
import unnamed.RecordingsFocusListener;
import unnamed.RunnableDispatcher;
import unnamed.SelectionListener;
import unnamed.Preconditions;
import unnamed.ThemeDrawables;

public class RecordingsActivity extends Activity implements DvrManager.DvrListener {

    public TextView storageSummary;
    public ProgressBar storageProgress;
    public TextView storagePercent;
    public View storageButton;
    public TextView storageLocationBadge;

    public TextView allTab;
    public TextView scheduledTab;
    public TextView completedTab;
    public ListView recordingsList;
    public View emptyState;

    public static final int DEFAULT_FILTER = 0;

    /**
     * These codes drive the switch in refreshList; any other filterMode value matches no item and
     * gives an empty list.
     */
    public static final byte FILTER_ALL = 0;
    private static final byte FILTER_SCHEDULED = 1;
    private static final byte FILTER_COMPLETED = 2;

    public byte filterMode = FILTER_ALL;

    /**
     * The adapter holds this exact list, so refreshList clears and refills it in place; giving the
     * field a new list would leave the adapter showing stale rows.
     */
    public final ArrayList<RecordingItem> recordings = new ArrayList<>();
    public RecordingsAdapter adapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);


        // Several of these lookups are null-checked below, but updateStorageInfo uses
        // storageSummary, storageProgress and storagePercent without checks, so the layout must
        // contain them.
        storageSummary = (TextView) findViewById(R.id.rec_storage_summary);
        storageProgress = (ProgressBar) findViewById(R.id.rec_storage_progress);
        storagePercent = (TextView) findViewById(R.id.rec_storage_pct);
        storageButton = findViewById(R.id.rec_storage_btn);
        storageLocationBadge = (TextView) findViewById(R.id.rec_storage_location_badge);

        allTab = (TextView) findViewById(R.id.tab_rec_all);
        scheduledTab = (TextView) findViewById(R.id.tab_rec_scheduled);
        completedTab = (TextView) findViewById(R.id.tab_rec_completed);

        recordingsList = (ListView) findViewById(R.id.recordings_list);
        emptyState = findViewById(R.id.recordings_empty_state);

        ImageView headerIcon = (ImageView) findViewById(R.id.rec_header_icon);
        if (headerIcon != null) {
            // The tint is the palette entry chosen by the theme's focus colour index, the same
            // lookup used for every accent colour in this class.
            headerIcon.setImageTintList(android.content.res.ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        }

        TextView dvrLabel = (TextView) findViewById(R.id.rec_dvr_label);
        if (dvrLabel != null) {
            dvrLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }

        if (storageLocationBadge != null) {
            storageLocationBadge.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
        if (storageProgress != null) {
            storageProgress.setProgressTintList(android.content.res.ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        }

        if (storageButton != null) {
            // The byte passed to each listener class selects its role; the list, the storage
            // button and the tabs each get a different value of the same classes.
            storageButton.setOnClickListener(new RecordingStorageClickListener(this, (byte) 0));
            storageButton.setOnFocusChangeListener(new RecordingsFocusListener(this, (byte) 1));
            storageButton.setOnKeyListener(new RecordingKeyListener(this, (byte) 1));
        }

        adapter = new RecordingsAdapter(this, this, recordings);
        recordingsList.setAdapter(adapter);
        // With row children kept from taking focus, D-pad focus stays on the ListView itself, so
        // its selection, click and key listeners get the events.
        recordingsList.setItemsCanFocus(false);

        allTab.setOnClickListener(new RecordingStorageClickListener(this, (byte) 1));
        scheduledTab.setOnClickListener(new RecordingStorageClickListener(this, (byte) 2));
        completedTab.setOnClickListener(new RecordingStorageClickListener(this, (byte) 3));

        // One focus listener and one key listener instance are shared by all three tabs.
        RecordingsFocusListener tabFocusListener = new RecordingsFocusListener(this, (byte) 2);
        allTab.setOnFocusChangeListener(tabFocusListener);
        scheduledTab.setOnFocusChangeListener(tabFocusListener);
        completedTab.setOnFocusChangeListener(tabFocusListener);

        RecordingKeyListener tabKeyListener = new RecordingKeyListener(this, (byte) 2);
        allTab.setOnKeyListener(tabKeyListener);
        scheduledTab.setOnKeyListener(tabKeyListener);
        completedTab.setOnKeyListener(tabKeyListener);

        recordingsList.setOnItemClickListener(new ItemClickHandler(this, (byte) 2));

        recordingsList.setOnItemLongClickListener(new ItemLongClickListener(this, (byte) 1));

        recordingsList.setOnItemSelectedListener(new SelectionListener(this, (byte) 2));

        recordingsList.setOnFocusChangeListener(new RecordingsFocusListener(this, (byte) 0));
        recordingsList.setOnKeyListener(new RecordingKeyListener(this, (byte) 0));

        // styleTab checks focus before selection, so styling runs before the All tab gets focus
        // and paints it in its unfocused, selected form.
        updateTabs();
        allTab.requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Listening only between onResume and onPause keeps updates away from a paused screen; the
        // refresh on each resume picks up changes made while it was away.
        DvrManager.get(this).addListener(this);
        refreshList();
    }

    @Override
    public final void onPause() {
        super.onPause();
        DvrManager.get(this).removeListener(this);
    }

    @Override
    public final void onDvrUpdated() {
        // runOnUiThread runs the dispatcher at once when already on the UI thread and posts it
        // otherwise, so DVR callbacks from any thread touch views on the UI thread only.
        runOnUiThread(new RunnableDispatcher(this, (byte) 19));
    }



    public final void refreshList() {
        DvrManager manager = DvrManager.get(this);
        recordings.clear();
        List<RecordingItem> all = manager.getAllRecordings();
        for (RecordingItem item : all) {
            boolean include;
            switch (filterMode) {
                case FILTER_ALL:
                    include = true;
                    break;
                case FILTER_SCHEDULED:
                    include = item.status == RecordingItem.Status.SCHEDULED
                            || item.status == RecordingItem.Status.RECORDING;
                    break;
                case FILTER_COMPLETED:
                    include = item.status == RecordingItem.Status.COMPLETED;
                    break;
                default:
                    include = false;
                    break;
            }
            if (include) {
                recordings.add(item);
            }
        }
        // The adapter is notified only after the list is fully refilled, so it never draws a
        // half-built list.
        adapter.notifyDataSetChanged();

        boolean isEmpty = recordings.isEmpty();
        emptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recordingsList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Row 0 is selected only when the list has no valid selection (position below zero, as
        // after the first load), so a refresh keeps the user's current row.
        if (!isEmpty && recordingsList.getSelectedItemPosition() < 0) {
            recordingsList.setSelection(0);
            recordingsList.setItemChecked(0, true);
        }

        updateStorageInfo(manager);
    }

    public final void updateStorageInfo(DvrManager manager) {
        long recSize = manager.getTotalRecordingsSizeBytes();
        long freeSpace = manager.getAvailableDiskSpaceBytes();
        // The total is recordings plus free space, not the disk's capacity. For example, 3 GB of
        // recordings and 9 GB free give a total of 12 GB, 25% used, and the text "75% Free".
        long totalSpace = recSize + freeSpace;

        // Sizes are divided by 1024³, so "GB" here means binary gigabytes.
        double recGb = recSize / (1024.0 * 1024.0 * 1024.0);
        double freeGb = freeSpace / (1024.0 * 1024.0 * 1024.0);

        String currentType = Preconditions.getStorageType(this);
        // Calling equals on the literal treats a null storage type, or any value other than
        // "EXTERNAL", as internal storage.
        boolean isExternal = "EXTERNAL".equals(currentType);
        String locationName = isExternal ? "External USB Drive" : "Internal Storage";

        if (storageLocationBadge != null) {
            storageLocationBadge.setText(isExternal ? "STORAGE: USB DRIVE" : "STORAGE: INTERNAL");
            storageLocationBadge.setTextColor(isExternal
                    ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)] : getColor(R.color.ui_text_primary));
        }

        // Locale.US keeps a period as the decimal separator whatever the device locale.
        storageSummary.setText(String.format(Locale.US,
                "%s \u00b7 %.2f GB used \u00b7 %.1f GB free",
                locationName, recGb, freeGb));

        // When both sizes are zero this block is skipped, avoiding a division by zero, and the bar
        // and percent text keep their old values.
        if (totalSpace > 0) {
            // The clamp keeps the progress value within 0–100 before it reaches the bar.
            int usedPercent = (int) Math.min(100, Math.max(0, (recSize * 100) / totalSpace));
            storageProgress.setProgressTintList(android.content.res.ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
            storageProgress.setProgress(usedPercent);
            storagePercent.setText((100 - usedPercent) + "% Free");
        }
    }

    public final void updateTabs() {
        // Selected state and the explicit styling are set together, so a change of filterMode is
        // reflected by both.
        allTab.setSelected(filterMode == FILTER_ALL);
        scheduledTab.setSelected(filterMode == FILTER_SCHEDULED);
        completedTab.setSelected(filterMode == FILTER_COMPLETED);
        styleTab(allTab, filterMode == FILTER_ALL);
        styleTab(scheduledTab, filterMode == FILTER_SCHEDULED);
        styleTab(completedTab, filterMode == FILTER_COMPLETED);
    }

    public final void styleTab(TextView tab, boolean selected) {
        if (tab == null) return;
        // Focus overrides selection: a focused tab always gets the overlay background and primary
        // text, whatever the filter.
        if (tab.hasFocus()) {
            tab.setBackground(ThemeDrawables.createOverlayDrawable(this));
            tab.setTextColor(getColor(R.color.ui_text_primary));
            return;
        }
        if (selected) {
            tab.setBackground(ThemeDrawables.createDialogBackground(this));
            tab.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
            return;
        }
        tab.setBackground(ThemeDrawables.createTooltipDrawable(this));
        tab.setTextColor(getColor(R.color.ui_text_secondary));
    }

    public final void confirmDelete(final RecordingItem item) {
        // Only the positive button acts, passing the item to RecordingActionListener; a null
        // Cancel listener simply dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Delete Recording?")
                .setMessage("Are you sure you want to delete \"" + item.programTitle + "\"?\nThis will permanently delete the file and free up " + item.getFormattedSize() + ".")
                .setPositiveButton("Delete", new RecordingActionListener(this, item, (byte) 0))
                .setNegativeButton("Cancel", null)
                .create();
        DialogUtils.showDialog(dialog, true);
    }

    public final void playRecording(RecordingItem item) {
        // The file's existence is checked before the player starts, so a deleted or moved file
        // shows a HUD message instead of a failed launch.
        if (item.filePath == null || !new File(item.filePath).exists()) {
            HudToast.showCategoryHud(this, "Recording file not found on disk.");
            return;
        }
        try {
            Intent intent = new Intent(this, PlayerActivity.class);
            // The stream URL is a file URI string built from the local path; isLive false and
            // isRecording true mark this as playback of a stored recording.
            intent.putExtra("streamUrl", Uri.fromFile(new File(item.filePath)).toString());
            intent.putExtra("channelName", item.programTitle);
            intent.putExtra("isLive", false);
            intent.putExtra("isRecording", true);
            intent.putExtra("channelId", item.channelId);
            intent.putExtra("channelNum", item.channelNum);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception from building or starting the intent is shown as a HUD message with
            // its text, so the activity stays open.
            HudToast.showCategoryHud(this, "Failed to start playback: " + e.getMessage());
        }
    }

}
