/*
 * Runs a multi-view screen that plays several live streams at once, each in a PlayerSlot with its
 * own ExoPlayer, container and overlay views. onCreate builds one slot and plays either the stream
 * named in the intent or the first channel from LiveChannelManager or from a cached catalog JSON
 * file. selectSlot decides which player is heard and which gets full video resolution, and
 * layoutGrid places the first visibleCount slots in a centered 16:9 grid. Key presses move the
 * selection by screen position or open a per-slot options menu, and a chosen channel comes back
 * from a picker activity into the slot stored in pendingSlot. Lifecycle callbacks pause, resume
 * and release the players, and every slot's player shares one allocator and one bandwidth meter.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.CatalogStreamUtils;
import unnamed.ChannelEntry;
import unnamed.ClickDispatcher;
import unnamed.DialogShowListener;
import unnamed.DialogUtils;
import unnamed.FocusChangeHandler2;
import unnamed.HudToast;
import unnamed.ItemPickerListener;
import unnamed.LiveChannelManager;
import unnamed.MultiViewDialogClickListener;
import unnamed.MultiViewRunnable;
import unnamed.MultiViewRunnable2;
import unnamed.PlaybackManager;
import unnamed.PlayerSlot;
import unnamed.PlayerStateListener;
import unnamed.Preconditions;
import unnamed.SlotActionListener;
import unnamed.ThemeDrawables;

public final class MultiViewActivity extends Activity {
    public static final int ZERO = 0;
    /**
     * Only addSlot changes this list, and it only appends, so each slot's index always equals its
     * position. Removing a screen clears a slot and lowers visibleCount; the slot object stays in
     * the list for reuse.
     */
    public final ArrayList<PlayerSlot> slots = new ArrayList<>();
    /**
     * Number of leading slots shown. setVisibleSlots keeps it at least 1, and slots at positions
     * at or beyond it are hidden.
     */
    public int visibleCount = 1;
    /**
     * Slot that has audio and the focus border. Only selectSlot assigns it, and it ignores
     * out-of-range indexes.
     */
    public int selectedIndex = 0;
    /**
     * -1 means no slot is enlarged. setVisibleSlots resets it. While it is 0 or more, onKeyDown
     * swallows D-pad keys, onBackPressed restores the grid, and playInSlot skips the resolution
     * caps for that slot.
     */
    public int expandedIndex = -1;
    public FrameLayout gridLayout;
    public JSONObject sessionConfig;
    public View hintView;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread where they may touch
     * views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 4000 ms after the hint is shown. Each reschedule removes any pending copy first, so
     * at most one is queued.
     */
    public final MultiViewRunnable hideHintRunnable = new MultiViewRunnable(this, (byte) 0);

    /**
     * Index of the slot waiting for a picker result, or -1 when none. launchChannelPicker sets it;
     * onActivityResult reads it and resets it.
     */
    public int pendingSlot = -1;
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Called before any slot player exists in this activity.
        PlaybackManager.INSTANCE.release();
        DialogUtils.applyTheme(this, null);
        // trimOnReset is true and each allocation is 64 KiB. Every slot's load control shares this
        // allocator; onDestroy resets it and onTrimMemory trims it.
        this.allocator = new DefaultAllocator(true, 65536);
        // One meter for all slots. It is also each HTTP factory's transfer listener, so every
        // slot's downloads feed the same bandwidth estimate.
        this.bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        setContentView(R.layout.activity_multiview);
        gridLayout = findViewById(R.id.multiview_grid);
        hintView = findViewById(R.id.multiview_hint);
        // sessionConfig is loaded only when the "provision" preference is non-empty. Any exception
        // leaves it null, which turns off the URL fallback in startStream and openFullscreen.
        try { SharedPreferences p = getSharedPreferences("session", MODE_PRIVATE); String pr = p.getString("provision", ""); if (!pr.isEmpty()) sessionConfig = DialogUtils.getActivePlaylist(this); } catch (Exception ignored) {}
        // A slot must exist before setVisibleSlots runs, because that method reads
        // slots.get(selectedIndex) and would throw on an empty list.
        addSlot();
        setVisibleSlots(1);

        // Play initial stream from intent
        String streamUrl = getIntent().getStringExtra("streamUrl");
        String channelName = getIntent().getStringExtra("channelName");
        String channelId = getIntent().getStringExtra("channelId");
        // The channel number defaults to 1 when the extra is absent.
        int channelNum = getIntent().getIntExtra("channelNum", 1);
        // An intent URL takes priority; the channel manager and the disk catalog are used only
        // when it is null or empty.
        if (streamUrl != null && !streamUrl.isEmpty()) {
            // A missing id becomes "0" and a missing name becomes "Live"; the other three text
            // fields are empty.
            ChannelEntry entry = new ChannelEntry(channelId != null ? channelId : "0", channelName != null ? channelName : "Live", "", "", "", channelNum);
            playInSlot(slots.get(0), entry, streamUrl);
        } else {
            LiveChannelManager mgr = LiveChannelManager.instance;
            ArrayList channels = mgr.getChannels();
            if (channels.isEmpty()) {
                // Asks for the list again when the manager reports it has channels even though the
                // first list was empty.
                if (mgr.hasChannels()) channels = mgr.getChannels();
                else {
                    // Fall back to the cached catalog file on disk
                    channels = new ArrayList();
                    // Tries the catalog file for the current playlist key first. A file under 64
                    // bytes counts as unusable, so the code moves on to the generic
                    // live-catalog.json.
                    File f = new File(getFilesDir(), "live-catalog-" + DialogUtils.currentPlaylistKey(this) + ".json");
                    if (!f.isFile() || f.length()<64) f = new File(getFilesDir(), "live-catalog.json");
                    if (f.isFile() && f.length()>=64) {
                        // try-with-resources closes the reader chain in reverse order, even when
                        // parsing throws. The buffer is 32 KB.
                        try (FileInputStream in = new FileInputStream(f);
                             InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8);
                             BufferedReader br = new BufferedReader(isr, 32768);
                             JsonReader r = new JsonReader(br)) {
                            // Streams the JSON without building a tree. Only arrays under
                            // "channels", "streams", "movies" or "shows" are read, and every other
                            // key or non-array value is skipped. The counter i restarts at 1 for
                            // each array and advances only for kept entries. For example, stream
                            // ids "0", "12", "15" give channel 12 number 1 and channel 15 number
                            // 2.
                            r.beginObject(); while(r.hasNext()) { String k=r.nextName(); if("channels".equals(k)||"streams".equals(k)||"movies".equals(k)||"shows".equals(k)) { if(r.peek()==JsonToken.BEGIN_ARRAY){r.beginArray();int i=1;while(r.hasNext()){ r.beginObject();
                                // Defaults used for any field the entry lacks. The stream id "0"
                                // also marks an entry to drop.
                                String sid="0", name="Channel", cat=""; String icon="", epg=""; boolean hasCu=false; int cuDays=0;
                                while(r.hasNext()){ String fn=r.nextName();
                                    if("stream_id".equals(fn)) sid=CatalogStreamUtils.readStringValue(r);
                                    else if("name".equals(fn)) name=CatalogStreamUtils.readStringValue(r);
                                    else if("category_id".equals(fn)) cat=CatalogStreamUtils.readStringValue(r).intern();
                                    else if("stream_icon".equals(fn)) icon=CatalogStreamUtils.readStringValue(r);
                                    else if("epg_channel_id".equals(fn)) epg=CatalogStreamUtils.readStringValue(r);
                                    else if("tv_archive".equals(fn)) {
                                        // A flag of 1 sets a one-day catch-up window only if no
                                        // window is set yet, so it never shortens an earlier
                                        // tv_archive_duration.
                                        if (CatalogStreamUtils.readIntValue(r) == 1 && !hasCu) { hasCu = true; cuDays = 1; }
                                    }
                                    else if("catchup".equals(fn)) {
                                        // Same rule as tv_archive: this flag only fills in a
                                        // one-day window when none is set yet.
                                        if (CatalogStreamUtils.readIntValue(r) == 1 && !hasCu) { hasCu = true; cuDays = 1; }
                                    }
                                    else if("tv_archive_duration".equals(fn)) {
                                        int d = CatalogStreamUtils.readIntValue(r);
                                        // A positive duration always wins, whatever the field
                                        // order. For example, tv_archive 1 followed by duration 3
                                        // gives 3 days, and duration 7 followed by catchup 1 stays
                                        // at 7.
                                        if (d > 0) { hasCu = true; cuDays = d; }
                                    }
                                    else r.skipValue();
                                }
                                r.endObject();
                                // Entries whose stream id is missing or "0" are dropped and do not
                                // use up a number.
                                if (!"0".equals(sid)) channels.add(new ChannelEntry(sid, name, cat, icon, epg, i++, hasCu, cuDays, "", ""));
                            } r.endArray(); } else r.skipValue(); } else r.skipValue(); } r.endObject();
                        } catch (Exception ignored) {}
                    }
                }
            }
            // Only the first channel is played. With an empty list, slot 0 stays in its empty
            // state.
            if (!channels.isEmpty()) {
                ChannelEntry e0 = (ChannelEntry) channels.get(0);
                startStream(slots.get(0), e0);
            }
        }
        // Applies the border, audio and track settings for slot 0 now that its player may exist.
        selectSlot(0);
        // Starts the hint timer; the hint is shown in single view.
        handler.removeCallbacks(hideHintRunnable); handler.postDelayed(hideHintRunnable, 4000);
    }

    /**
     * Stops the player, detaches the view, then releases. Exceptions are swallowed so the
     * reference is still cleared. A slot with no player is left unchanged.
     */
    public static void releasePlayer(PlayerSlot slot) {
        if (slot.player != null) {
            try { slot.player.stop(); slot.playerView.setPlayer(null); slot.player.release(); } catch (Exception ignored) {}
            slot.player = null;
        }
    }

    /**
     * Resumes only a slot that has a player and a channel, is not playing, and has prepared false.
     * showSlotMenu labels a slot with prepared true "Play", so such slots stay paused.
     */
    public static void resumePlayer(PlayerSlot slot) {
        if (slot.player != null && !slot.player.isPlaying() && !slot.prepared && slot.controller != null) {
            slot.player.play();
        }
    }

    /**
     * Assigned in onCreate before any slot player is built, and read by playInSlot for every
     * player.
     */
    public DefaultAllocator allocator;
    public DefaultBandwidthMeter bandwidthMeter;

    /**
     * Sets how many slots are shown and returns the grid from an enlarged slot. The grid update is
     * posted rather than run here, so the visibility check below sees the containers as they are
     * before that runnable runs.
     */
    public final void setVisibleSlots(int count) {
        expandedIndex = -1;
        visibleCount = Math.max(1, count);
        // The hint applies only to single view, so it is hidden and its timer cancelled as soon as
        // more than one slot shows.
        if (visibleCount > 1) {
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
                hintView.setAlpha(0f);
            }
            handler.removeCallbacks(hideHintRunnable);
        }
        gridLayout.post(new MultiViewRunnable2(this, visibleCount, (byte) 1));
        // Falls back to slot 0 if the selection points past the list or at a hidden container.
        if (selectedIndex >= slots.size() || slots.get(selectedIndex).container.getVisibility() != View.VISIBLE) {
            selectSlot(0);
        }
        slots.get(selectedIndex).container.requestFocus();
    }

    /**
     * Frees the slot for reuse: releases its player, drops its channel and shows the empty view.
     * The container stays in the grid. selectSlot then reapplies borders and audio to every slot.
     */
    public final void clearSlot(PlayerSlot slot) {
        releasePlayer(slot);
        slot.controller = null;
        slot.prepared = false;
        slot.playerView.setVisibility(View.GONE);
        slot.header.setVisibility(View.GONE);
        slot.errorView.setVisibility(View.GONE);
        slot.progressBar.setVisibility(View.GONE);
        slot.emptyView.setVisibility(View.VISIBLE);
        selectSlot(selectedIndex);
    }

    /**
     * Appends a slot whose index is the current list size. It is hidden if that index is at or
     * beyond visibleCount. Its click and focus listeners are bound to that fixed index.
     */
    public final PlayerSlot addSlot() {
        int idx = slots.size();
        FrameLayout slotView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_multiview_slot, gridLayout, false);
        slotView.setId(View.generateViewId());
        // Uses the background shape as the outline and clips to it, so the video is cut to the
        // slot's rounded corners.
        slotView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        slotView.setClipToOutline(true);
        PlayerSlot slot = new PlayerSlot(idx, slotView);
        slots.add(slot);
        gridLayout.addView(slotView);
        if (idx >= visibleCount) slotView.setVisibility(View.GONE);
        // Every new slot starts with the unselected border.
        slotView.setForeground(createSlotBorder(false));
        slotView.setOnClickListener(new ClickDispatcher(this, idx, (byte) 1));
        slotView.setOnFocusChangeListener(new FocusChangeHandler2(this, idx, (byte) 0));
        TextView addBtn = slotView.findViewById(R.id.slot_add_button);
        // The add button and spinner use the theme's focus color, the same one used for the
        // selected border.
        if (addBtn != null) addBtn.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        if (slot.progressBar != null) slot.progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        return slot;
    }

    /**
     * Builds a transparent drawable with 16 dp corners. The stroke is 3 dp in the focus color when
     * selected and 1 dp faint white (alpha 42) otherwise. At density 2.0 the strokes are 6 px and
     * 2 px; Math.max keeps the stroke at least 1 px even when rounding gives 0 on a very low
     * density.
     */
    public final GradientDrawable createSlotBorder(boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(0);
        border.setCornerRadius(16f * density);
        int w = selected ? 3 : 1;
        int color = selected ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)] : Color.argb(42, 255, 255, 255);
        border.setStroke(Math.max(1, Math.round(w * density)), color);
        return border;
    }

    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first press counts (repeat count 0), so holding a key does not reopen the menu.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            int kc = event.getKeyCode();
            // Menu, center and the two Enter keys open the menu for the selected slot. The event
            // is consumed here, so onKeyDown never sees these keys; arrow keys pass through to
            // super.
            if (kc == KeyEvent.KEYCODE_MENU || kc == KeyEvent.KEYCODE_DPAD_CENTER || kc == KeyEvent.KEYCODE_ENTER || kc == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                showSlotMenu(selectedIndex);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Rounds to the nearest pixel; for example, 4 dp at density 2.625 is 10.5, which rounds to 11.
     */
    public final int dpToPx(int dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    // ─── Action: Full screen ─────────────────────────────────────────────

    public final void openFullscreen(PlayerSlot slot) {
        // A slot without a channel has nothing to expand.
        if (slot.controller == null) return;
        try {
            LiveChannelManager manager = LiveChannelManager.instance;
            // When the manager gives no URL and sessionConfig is loaded, builds
            // server/live/username/password/id plus the configured suffix. Trailing slashes are
            // stripped from the server, and username and password are URI-encoded. A missing JSON
            // key throws and shows the HUD message.
            String streamUrl = manager.buildStreamUrl(slot.controller);
            if (streamUrl.isEmpty() && sessionConfig != null) {
                String server = sessionConfig.getString("serverUrl").replaceAll("/+$", "");
                String ext = Preconditions.streamSuffix(this);
                streamUrl = server + "/live/" + Uri.encode(sessionConfig.getString("username")) + "/" + Uri.encode(sessionConfig.getString("password")) + "/" + slot.controller.id + "" + ext;
            }
            String channelId = slot.controller.id;
            // Selects the channel while holding the manager's monitor.
            synchronized (manager) {
                manager.selectChannelById(null, channelId);
            }
            // Hands the slot's stream to the full-screen player. finish() then ends this activity,
            // and onDestroy releases every slot player.
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("streamUrl", streamUrl);
            intent.putExtra("channelName", slot.controller.name);
            intent.putExtra("isLive", true);
            intent.putExtra("channelId", slot.controller.id);
            intent.putExtra("channelNum", slot.controller.number);
            startActivity(intent);
            finish();
        } catch (Exception e) { HudToast.showCategoryHud(this, "Unable to expand stream."); }
    }

    /**
     * Picks the visible slot whose center lies nearest in the pressed direction. It does nothing
     * in single view or when no slot lies that way.
     */
    public final void moveFocus(int dx, int dy) {
        if (visibleCount <= 1) return;
        PlayerSlot currentSlot = slots.get(selectedIndex);
        View currentView = currentSlot.container;
        
        // Uses the view's center. Before the first layout the width is 0, so the center comes from
        // the margins and size set by layoutGrid.
        float cx = currentView.getX() + currentView.getWidth()/2f, cy = currentView.getY() + currentView.getHeight()/2f;
        if (currentView.getWidth() == 0 && currentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) currentView.getLayoutParams();
            cx = flp.leftMargin + flp.width/2f; cy = flp.topMargin + flp.height/2f;
        }
        int bestIdx = selectedIndex;
        float bestScore = Float.MAX_VALUE;
        for (int i = 0; i < visibleCount; i++) {
            if (i == selectedIndex) continue;
            View v = slots.get(i).container;
            float x = v.getX() + v.getWidth()/2f, y = v.getY() + v.getHeight()/2f;
            if (v.getWidth() == 0 && v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();
                x = flp.leftMargin + flp.width/2f; y = flp.topMargin + flp.height/2f;
            }
            float deltaX = x - cx, deltaY = y - cy;
            // A candidate must lie more than 1 px in the pressed direction; slots on the same
            // line, or behind, are skipped.
            if (dx < 0 && deltaX >= -1 || dx > 0 && deltaX <= 1 || dy < 0 && deltaY >= -1 || dy > 0 && deltaY <= 1) continue;
            float mainDist = (dx != 0) ? Math.abs(deltaX) : Math.abs(deltaY);
            float crossDist = (dx != 0) ? Math.abs(deltaY) : Math.abs(deltaX);
            // Distance across the motion counts double, so near-aligned slots win. For example,
            // moving right from (100,100), a slot at (300,100) scores 200, and one at (200,250)
            // scores 100+300=400.
            float score = mainDist + crossDist * 2f;
            if (score < bestScore) { bestScore = score; bestIdx = i; }
        }
        // Focus is moved too, so the focus listener and the selection stay in step.
        if (bestIdx != selectedIndex) { selectSlot(bestIdx); slots.get(bestIdx).container.requestFocus(); }
    }

    // ─── Slot action menu ────────────────────────────────────────────────
    public final void showSlotMenu(int slotIdx) {
        // Chooses the menu from the slot's state: error view shown, no channel, or playing.
        PlayerSlot slot = slots.get(slotIdx);
        // Error-state slot gets 4 options
        if (slot.errorView != null && slot.errorView.getVisibility() == View.VISIBLE) {
            // An error slot gets add, change, retry and remove. The two lists are built in pairs,
            // so each label sits at the same position as its action.
            final ArrayList labels = new ArrayList<String>();
            final ArrayList actions = new ArrayList<Runnable>();
            labels.add("Add screen");          actions.add(new MultiViewRunnable(this, (byte) 1));
            labels.add("Change channel"); actions.add(new SlotActionListener(this, slot, (byte) 5));
            labels.add("Retry stream");  actions.add(new SlotActionListener(this, slot, (byte) 6));
            labels.add("Remove screen");  actions.add(new SlotActionListener(this, slot, (byte) 7));
            showOptionsDialog(labels, actions);
            return;
        }
        // Empty (no channel)? Just go to the picker.
        if (slot.controller == null) { launchChannelPicker(slot); return; }
        // Menu for a slot that has a channel; the action codes differ from those in the error
        // menu.
        final ArrayList labels = new ArrayList<String>();
        final ArrayList actions = new ArrayList<Runnable>();
        labels.add("Add screen");       actions.add(new MultiViewRunnable(this, (byte) 1));
        labels.add("Search and add"); actions.add(new MultiViewRunnable(this, (byte) 2));
        labels.add("Change channel"); actions.add(new SlotActionListener(this, slot, (byte) 0));
        // In single view only the first three entries apply.
        if (visibleCount == 1) { showOptionsDialog(labels, actions); return; }
        // prepared true is shown as paused, so the entry offers "Play".
        labels.add(slot.prepared ? "Play" : "Pause");
        actions.add(new SlotActionListener(this, slot, (byte) 1));
        // The label follows whether this slot is the enlarged one.
        labels.add(expandedIndex == slot.index ? "Reduce screen" : "Enlarge screen");
        actions.add(new SlotActionListener(this, slot, (byte) 2));
        labels.add("Full screen");      actions.add(new SlotActionListener(this, slot, (byte) 3));
        labels.add("Remove screen");    actions.add(new SlotActionListener(this, slot, (byte) 4));
        showOptionsDialog(labels, actions);
    }

    /**
     * Opens the picker for one slot, whether filled or empty, and records the slot so the result
     * can be routed back.
     */
    public final void launchChannelPicker(PlayerSlot slot) {
        if (slot == null) return;
        // Read and reset by onActivityResult.
        pendingSlot = slot.index;

        // Hide the hint and cancel its scheduled hide runnable.
        if (hintView != null) hintView.setVisibility(View.GONE);
        // Removing the hint runnable keeps it from running while the picker is on top.
        handler.removeCallbacks(hideHintRunnable);

        // Pause all slot players while picker is in the foreground
        for (PlayerSlot s : slots) {
            // Every player is paused while the picker is in front; onActivityResult resumes them
            // on either outcome.
            if (s.player != null) s.player.pause();
        }

        Intent intent = new Intent(this, MultiViewPickerActivity.class);
        intent.putExtra("multiViewPickerMode", true);
        intent.putExtra("isLive", true);

        // Channel handed to the picker: the slot's own, otherwise the active slot's.
        ChannelEntry guideChannel = slot.controller;
        if (guideChannel == null && selectedIndex >= 0 && selectedIndex < slots.size())
            guideChannel = slots.get(selectedIndex).controller;
        if (guideChannel != null) {
            intent.putExtra("channelId", guideChannel.id);
            intent.putExtra("channelName", guideChannel.name);
            intent.putExtra("channelNum", guideChannel.number);
            // The manager's current channel is set to the channel handed to the picker.
            LiveChannelManager.instance.setCurrentChannelId(guideChannel.id);
        }
        // The request code must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 0x1069);
        // Zero animation resources make the picker appear without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Plays a catalog channel in a slot, building the URL the same way as openFullscreen.
     */
    public final void startStream(PlayerSlot slot, ChannelEntry entry) {
        try {
            String url = LiveChannelManager.instance.buildStreamUrl(entry);
            if (url.isEmpty() && sessionConfig != null) {
                String server = sessionConfig.getString("serverUrl").replaceAll("/+$", "");
                String ext = Preconditions.streamSuffix(this);
                url = server + "/live/" + Uri.encode(sessionConfig.getString("username")) + "/" + Uri.encode(sessionConfig.getString("password")) + "/" + entry.id + "" + ext;
            }
            // Any exception, such as a missing sessionConfig key, shows a HUD message and leaves
            // the slot as it was.
            playInSlot(slot, entry, url);
        } catch (Exception e) { HudToast.showCategoryHud(this, "Failed to start stream: " + entry.name); }
    }

    /**
     * Always replaces the slot's player with a new one built for this URL. The channel is stored
     * first, so a failed start still keeps it for "Retry stream" or "Change channel".
     */
    public final void playInSlot(PlayerSlot slot, ChannelEntry entry, String url) {
        releasePlayer(slot);
        int idx = slot.index;
        PlayerView pv = slot.playerView;
        slot.controller = entry;
        slot.prepared = false;
        slot.emptyView.setVisibility(View.GONE);
        slot.errorView.setVisibility(View.GONE);
        slot.progressBar.setVisibility(View.VISIBLE);
        slot.header.setVisibility(View.VISIBLE);
        // Locale.US keeps the digits ASCII whatever the device locale.
        slot.channelNumberView.setText(String.format(Locale.US, "%d", entry.number));
        slot.channelNameView.setText(entry.name);
        try {
            // Decoder fallback lets another decoder be tried when the first fails to initialize;
            // extension renderers are not used.
            DefaultRenderersFactory renderers = new DefaultRenderersFactory(this).setEnableDecoderFallback(true).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
            // Small buffers keep many players light: 1500 ms minimum, 3500 ms maximum, 800 ms
            // before playback starts and 1500 ms after a rebuffer. There is no back buffer, and
            // memory comes from the shared allocator.
            DefaultLoadControl lc = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(1500, 3500, 800, 1500).setPrioritizeTimeOverSizeThresholds(true).setBackBuffer(0, false).build();
            String userAgent = Preconditions.getUserAgent(this);
            // Allows redirects between HTTP and HTTPS, with a 15 s connect timeout and a 30 s read
            // timeout.
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(15000).setReadTimeoutMs(30000).setTransferListener(bandwidthMeter);
            // The library's default user agent stays in place when the configured one is empty.
            if (userAgent != null && !userAgent.isEmpty()) {
                httpFactory.setUserAgent(userAgent);
            }
            ExoPlayer player = new ExoPlayer.Builder(this, renderers).setMediaSourceFactory(new DefaultMediaSourceFactory(httpFactory)).setBandwidthMeter(bandwidthMeter).setLoadControl(lc).build();
            player.setWakeMode(C.WAKE_MODE_NETWORK);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // handleAudioFocus is false, so the players do not take audio focus from each other.
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), false);
            // Whether this slot is the selected one when the player is built.
            boolean isActive = (selectedIndex == idx);
            // Only the active slot keeps its audio track
            TrackSelectionParameters.Builder tsBuilder = player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !isActive);
            // Caps apply only in multi-view and never to the enlarged slot. An inactive slot gets
            // 640x360 at 30 fps when 5 or more slots show, and 960x540 at 60 fps otherwise; with 4
            // visible, that is 960x540 at 60 fps.
            if (visibleCount > 1 && expandedIndex != idx) {
                if (!isActive) tsBuilder.setMaxVideoSize(visibleCount >= 5 ? 640 : 960, visibleCount >= 5 ? 360 : 540).setMaxVideoFrameRate(visibleCount >= 5 ? 30 : 60);
                else tsBuilder.clearVideoSizeConstraints().setMaxVideoFrameRate(Integer.MAX_VALUE);
            }
            player.setTrackSelectionParameters(tsBuilder.build());
            slot.player = player;
            pv.setPlayer(player);
            pv.setKeepScreenOn(true);
            pv.setVisibility(View.VISIBLE);
            View sv = pv.getVideoSurfaceView();
            // Only the active slot's surface is placed as a media overlay above the others.
            if (sv instanceof SurfaceView) {
                ((SurfaceView) sv).setZOrderMediaOverlay(isActive);
            }
            player.addListener(new PlayerStateListener(slot));
            player.setMediaItem(PlaybackManager.buildMediaItem(url));
            player.prepare();
            player.play();
            // Inactive slots are muted as well as having their audio track disabled.
            player.setVolume(isActive ? 1.0f : 0.0f);
        } catch (Exception e) { slot.progressBar.setVisibility(View.GONE); slot.errorView.setVisibility(View.VISIBLE); slot.errorText.setText("Playback failed"); }
        // Makes this slot the selected one. selectSlot then reapplies audio and track limits,
        // overriding the isActive choices above when the selection changes.
        selectSlot(idx);
    }

    /**
     * Sizes and places the first count slots and hides the rest. Playback resumes on each shown
     * slot unless prepared is true.
     */
    public final void layoutGrid(int count) {
        int w = gridLayout.getWidth(), h = gridLayout.getHeight();
        // Not measured yet: retry after the next layout pass
        if (w <= 0 || h <= 0) { gridLayout.post(new MultiViewRunnable2(this, count, (byte) 0)); return; }
        int n = Math.max(1, count);
        // Single view: slot 0 fills the grid with no margins, and every other slot is hidden.
        if (n == 1) {
            for (int i = 0; i < slots.size(); i++) {
                PlayerSlot slot = slots.get(i); boolean vis = (i == 0);
                slot.container.setVisibility(vis ? View.VISIBLE : View.GONE);
                if (vis) { ViewGroup.MarginLayoutParams mlp = new FrameLayout.LayoutParams(-1, -1); mlp.setMargins(0, 0, 0, 0); slot.container.setLayoutParams(mlp); if (slot.player != null && !slot.prepared) slot.player.play(); }
            }
        } else {
            // With 4 dp gaps, up to 2 slots use 2x1, up to 4 use 2x2, up to 6 use 3x2 and up to 9
            // use 3x3. Above 9 the grid is nearly square; for example, 10 gives 4 columns and 3
            // rows.
            int margin = dpToPx(4), cols, rows;
            if (n <= 2) {
                cols = 2; rows = 1;
            } else if (n <= 4) {
                cols = 2; rows = 2;
            } else if (n <= 6) {
                cols = 3; rows = 2;
            } else if (n <= 9) {
                cols = 3; rows = 3;
            } else {
                int c = (int) Math.ceil(Math.sqrt(n));
                cols = c; rows = (int) Math.ceil((double) n / (double) c);
            }
            // The cell width is the smaller of the width fit and the height fit converted to 16:9.
            // For example, at 1920x1080 with a 4 px gap and 4 slots, (1920-12)/2=954 and
            // (1080-12)/2*16/9=949, so cells are 949x533.
            int cellW = Math.min((w - (cols+1)*margin)/cols, (h - (rows+1)*margin)/rows*16/9);
            int cellH = cellW * 9 / 16;
            int gridH = rows * cellH + (rows-1)*margin;
            // Centers the grid vertically; with the example above, gridH is 2*533+4=1070 and
            // paddingTop is 5.
            int paddingTop = Math.max(0, (h - gridH)/2);
            for (int i = 0; i < slots.size(); i++) {
                PlayerSlot slot = slots.get(i);
                boolean vis = (i < n);
                slot.container.setVisibility(vis ? View.VISIBLE : View.GONE);
                if (vis) {
                    int row = i / cols, col = i % cols;
                    // The last row may be partial and is centered on its own. For example, with 3
                    // slots in a 2x2 grid the third slot sits alone, 485 px from the left at 1920
                    // px width.
                    int cellsInRow = (row < rows-1) ? cols : (n - (rows-1)*cols);
                    // Guards the count in case the last-row arithmetic comes out non-positive.
                    if (cellsInRow <= 0) cellsInRow = cols;
                    int rowW = cellsInRow * cellW + (cellsInRow-1)*margin;
                    int rowPadL = Math.max(0, (w - rowW)/2);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cellW, cellH);
                    flp.leftMargin = rowPadL + col * (cellW + margin);
                    flp.topMargin = paddingTop + row * (cellH + margin);
                    slot.container.setLayoutParams(flp);
                    if (slot.player != null && !slot.prepared) slot.player.play();
                }
            }
        }
    }

    /**
     * Keeps the visible slots contiguous. The last visible slot's channel moves into the removed
     * position, then the last slot is cleared and the count drops by one.
     */
    public final void removeSlot(PlayerSlot slot) {
        int count = visibleCount;
        int[] orderIndices = new int[count];
        for (int i = 0; i < visibleCount; i++) orderIndices[i] = i;
        // Removing the only screen closes the activity.
        if (count <= 1) { finish(); return; }
        int lastOrderIdx = orderIndices[count - 1], lastSlotIdx = lastOrderIdx;
        PlayerSlot movedSlot = slots.get(lastSlotIdx);
        // The channel is moved only when the last slot is a different slot and has one.
        if (movedSlot.index != slot.index && movedSlot.controller != null) {
            ChannelEntry movedEntry = movedSlot.controller;
            boolean movedPrepared = movedSlot.prepared;
            clearSlot(slot);
            startStream(slot, movedEntry);
            // Keeps the moved channel's paused state: prepared is set and the new player is
            // paused.
            if (movedPrepared) { slot.prepared = true; if (slot.player != null) slot.player.pause(); }
        } else clearSlot(slot);
        if (movedSlot.index != slot.index) clearSlot(movedSlot);
        setVisibleSlots(visibleCount - 1);
        // Clamps the selection to the new last visible slot.
        int newSel = Math.min(slot.index, visibleCount - 1);
        selectSlot(newSel);
        slots.get(newSel).container.requestFocus();
    }

    /**
     * Routes the picker result into pendingSlot. On either outcome the other visible players
     * resume.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 0x1069) return;

        int slotIdx = pendingSlot;
        // pendingSlot is cleared before use, so a repeated result cannot reach the same slot
        // twice.
        pendingSlot = -1;

        if (resultCode == RESULT_OK && intent != null && slotIdx >= 0 && slotIdx < slots.size()) {
            for (PlayerSlot s : slots) {
                // The target slot is skipped because playInSlot replaces its player anyway.
                if (s.container.getVisibility() == View.VISIBLE && s != slots.get(slotIdx))
                    resumePlayer(s);
            }

            String channelId   = intent.getStringExtra("channelId");
            String channelName = intent.getStringExtra("channelName");
            String streamUrl   = intent.getStringExtra("streamUrl");
            int    channelNum  = intent.getIntExtra("channelNum", 0);
            String iconUrl     = intent.getStringExtra("iconUrl");
            String epgId       = intent.getStringExtra("epgId");
            String categoryId  = intent.getStringExtra("categoryId");
            String playlistId  = intent.getStringExtra("playlistId");

            // Without a stream URL the result changes nothing in a visible slot.
            if (streamUrl != null && !streamUrl.isEmpty()) {
                PlayerSlot target = slots.get(slotIdx);

                // A slot past the visible count becomes visible by growing the grid by one; for
                // example, with 2 slots shown and slot index 2, the count becomes 3.
                if (slotIdx >= visibleCount) {
                    setVisibleSlots(visibleCount + 1);
                }

                // Builds the entry from the result extras, with fallbacks for missing ones.
                // Catch-up is off and the window is 0 days.
                ChannelEntry entry = new ChannelEntry(
                        channelId   != null ? channelId   : "",
                        channelName != null ? channelName : "Channel",
                        categoryId  != null ? categoryId  : "",
                        iconUrl     != null ? iconUrl     : "",
                        epgId       != null ? epgId       : "",
                        channelNum, false, 0,
                        playlistId  != null ? playlistId  : "",
                        streamUrl);

                playInSlot(target, entry, streamUrl);

                selectSlot(slotIdx);
                target.container.requestFocus();
            } else if (slotIdx >= visibleCount && slotIdx < slots.size()) {
                clearSlot(slots.get(slotIdx));
            }
        } else {
            // Cancelled or empty result: every visible player resumes, including the one the
            // picker was opened for.
            for (PlayerSlot s : slots) {
                if (s.container.getVisibility() == View.VISIBLE)
                    resumePlayer(s);
            }

            if (slotIdx >= visibleCount && slotIdx < slots.size()) {
                clearSlot(slots.get(slotIdx));
            }

            if (selectedIndex >= 0 && selectedIndex < slots.size())
                slots.get(selectedIndex).container.requestFocus();
        }
    }

    /**
     * When a slot is enlarged, Back restores the grid at the same count; otherwise it asks whether
     * to leave multi-view.
     */
    @Override public final void onBackPressed() {
        int expanded = expandedIndex;
        if (expanded >= 0) {
            // Calling with the current count resets expandedIndex and lays out the grid again.
            setVisibleSlots(visibleCount);
            selectSlot(expanded);
            slots.get(expanded).container.requestFocus();
            return;
        }
        AlertDialog d = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Exit Multi-View?")
                .setMessage("Would you like to return to fullscreen on the active stream or exit back to the Guide?")
                .setPositiveButton("Resume Fullscreen", new MultiViewDialogClickListener(this, (byte) 0))
                .setNeutralButton("Exit to Guide", new MultiViewDialogClickListener(this, (byte) 1))
                .setNegativeButton("Cancel", null).create();
        // The dialog's actions come from MultiViewDialogClickListener; Cancel only closes it.
        DialogUtils.showDialog(d, false);
    }

    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key that reaches here shows the hint again, which does nothing in multi-view.
        showHint();
        // While a slot is enlarged the D-pad does not move between slots
        if (expandedIndex >= 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Swallows arrows so focus stays on the enlarged slot.
            return true;
        }
        // Arrows move the selection by screen position; any other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveFocus(0, -1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveFocus(0, 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveFocus(-1, 0);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveFocus(1, 0);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resumes visible slots when the activity becomes visible, under the same conditions as
     * resumePlayer.
     */
    @Override public final void onStart() {
        super.onStart();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        for (PlayerSlot slot : slots) {
            if (slot.container.getVisibility() == View.VISIBLE) resumePlayer(slot);
        }
    }

    @Override public final void onResume() {
        super.onResume();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lets the screen sleep and pauses every player, shown or hidden, while the activity is not
     * visible.
     */
    @Override public final void onStop() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        for (PlayerSlot slot : slots) {
            if (slot.player != null) slot.player.pause();
        }
    }

    @Override public final void onDestroy() {
        // Removes pending callbacks first, so no hint or layout runnable runs after the players
        // are gone.
        handler.removeCallbacksAndMessages(null);
        for (PlayerSlot slot : slots) releasePlayer(slot);
        // Each player is released before the shared allocator is reset.
        if (allocator != null) allocator.reset();
        super.onDestroy();
    }

    @Override public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Trims the shared allocator's cached segments whenever the system reports memory
        // pressure.
        if (allocator != null) allocator.trim();
    }

    /**
     * Applies selection to every slot: border, volume, audio track, resolution caps and surface
     * z-order.
     */
    public final void selectSlot(int index) {
        // An out-of-range index leaves the selection and every slot unchanged.
        if (index < 0 || index >= slots.size()) return;
        selectedIndex = index;
        for (int i = 0; i < slots.size(); i++) {
            PlayerSlot slot = slots.get(i);
            boolean sel = (i == selectedIndex);
            slot.container.setSelected(sel);
            slot.container.setForeground(createSlotBorder(sel));
            if (slot.player != null) {
                slot.player.setVolume(sel ? 1.0f : 0.0f);
                TrackSelectionParameters params = slot.player.getTrackSelectionParameters();
                // Updates when the audio-disabled state differs from the selection, and always in
                // multi-view so the resolution caps follow the selection.
                if (params.disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO) == sel || visibleCount > 1) {
                    TrackSelectionParameters.Builder b = params.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !sel);
                    // Same caps as in playInSlot. The selected slot, and every slot in single
                    // view, gets no size or frame-rate limit.
                    if (!sel && visibleCount > 1) b.setMaxVideoSize(visibleCount >= 5 ? 640 : 960, visibleCount >= 5 ? 360 : 540).setMaxVideoFrameRate(visibleCount >= 5 ? 30 : 60);
                    else b.clearVideoSizeConstraints().setMaxVideoFrameRate(Integer.MAX_VALUE);
                    slot.player.setTrackSelectionParameters(b.build());
                }
            }
            View vv = slot.playerView.getVideoSurfaceView();
            // Only the selected slot's surface is drawn as a media overlay.
            if (vv instanceof SurfaceView) {
                ((SurfaceView) vv).setZOrderMediaOverlay(sel);
            }
            View header = slot.header;
            TextView audioBadge = slot.audioBadgeView;
            // The header and badge end hidden for every slot; only the selected slot's badge gets
            // its text, color and background.
            if (sel) {
                header.setVisibility(View.GONE);
                audioBadge.setVisibility(View.GONE);
                audioBadge.setText("🔊 AUDIO");
                audioBadge.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
                audioBadge.setBackgroundResource(R.drawable.bg_osd_badge);
            } else {
                header.setVisibility(View.GONE);
                audioBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the menu labels as a list. The labels and actions lists are built in pairs in
     * showSlotMenu and are passed to the dialog and its item listener in that order.
     */
    public final void showOptionsDialog(ArrayList labels, ArrayList actions) {
        AlertDialog d = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setItems((CharSequence[]) labels.toArray(new String[0]),
                          new ItemPickerListener(actions, (byte) 3))
                .create();
        d.setOnShowListener(new DialogShowListener(this, d));
        // The dialog opens with the first item selected.
        DialogUtils.showWithSelection(d, 0);
    }

    /**
     * Shows the hint only in single view, fading it to full opacity over 120 ms and restarting the
     * 4-second hide timer. In multi-view it just keeps the hint hidden.
     */
    public final void showHint() {
        if (visibleCount > 1) {
            if (hintView != null) hintView.setVisibility(View.GONE);
            return;
        }
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.animate().alpha(1.0f).setDuration(120).start();
            handler.removeCallbacks(hideHintRunnable);
            handler.postDelayed(hideHintRunnable, 4000);
        }
    }

}
