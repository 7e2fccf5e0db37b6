/*
 * Lists the channel groups of one content type (live by default, or movies or series from the
 * intent's "type" extra) and lets a remote-control user hide or show a group with a short OK
 * press, move it with a held OK and the up/down keys, and rename or delete custom groups from
 * MENU. loadGroups merges catalog groups with the CategoryManager's custom groups and saved order
 * into the groups list that ManageGroupsAdapter renders. Every edit is written back to the
 * CategoryManager instance for groupType, and this screen also listens to that instance so it can
 * reload the list when categories change. movingPosition, reordering and longPressTriggered are
 * shared by dispatchKeyEvent, startReorder and dropItem to track the press and move state.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import unnamed.AppExecutors;
import unnamed.CatalogEntry;
import unnamed.CatalogLoader;
import unnamed.CategoryChangeListener;
import unnamed.CategoryManager;
import unnamed.CustomGroup;
import unnamed.DialogUtils;
import unnamed.GroupDialogClickListener;
import unnamed.GroupPositionTask;
import unnamed.HudToast;
import unnamed.ManageGroupsAdapter;
import unnamed.ManageGroupsClickListener;
import unnamed.ThemeDrawables;

public final class ManageGroupsActivity extends Activity implements CategoryChangeListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Display order of the CatalogEntry rows; saveGroupOrder persists exactly this order, so a
     * row's index is its saved position.
     */
    public final ArrayList groups = new ArrayList();
    public ListView listView;
    public ManageGroupsAdapter groupAdapter;
    public String groupType = "live";
    /**
     * Index in groups of the row being moved, or -1 when no move is in progress; key handling,
     * dropItem and onCategoriesChanged all branch on its sign.
     */
    public int movingPosition = -1;
    public TextView footerHint, countBadge;

    /**
     * Bound to the main looper so the delayed long-press task runs on the UI thread alongside key
     * events; onDestroy clears everything posted to it.
     */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Pending task scheduled on the first OK down; a key repeat or the OK release cancels it.
     */
    public GroupPositionTask longPressRunnable;
    /**
     * longPressTriggered keeps a held OK from calling startReorder on every repeat; reordering
     * stays true from the start of a move until OK is released, so the held press that began the
     * move cannot also drop the item.
     */
    public boolean longPressTriggered = false;
    public boolean reordering = false;

    public ManageGroupsActivity() {
        new HashMap<>();
    }

    @Override
    public final void onCategoriesChanged() {
        // Reloading is skipped while an item is moving, because each up/down step saves the order
        // and would otherwise rebuild the list in the middle of the move.
        if (this.movingPosition < 0) {
            this.runOnUiThread(new CatalogLoader(this, (byte) 0));
        }
    }

    /**
     * Rounds dp times the screen density, e.g. 16 dp at density 1.5 gives 24 px and 52 dp gives 78
     * px.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Ends move mode: persists the current order, restores the idle footer and reports the 1-based
     * slot, so an item dropped at index 0 is announced as "#1". It does nothing when no move is
     * active, so both OK and BACK can call it.
     */
    public final void dropItem() {
        android.util.Log.i("PANEL_DEBUG", "dropItem called, movingPosition=" + movingPosition);
        if (movingPosition >= 0) {
            CatalogEntry dropped = (CatalogEntry) groups.get(movingPosition);
            int pos = movingPosition;
            // movingPosition is cleared before saving, so the change notification raised by the
            // save is no longer ignored by onCategoriesChanged.
            movingPosition = -1;
            reordering = false;
            saveGroupOrder();
            groupAdapter.notifyDataSetChanged();
            updateFooterHint(false);
            HudToast.showCategoryHud(this, "Placed '" + dropped.name + "' at #" + (pos + 1));
            listView.post(new GroupPositionTask(this, pos, (byte) 2));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String passedType = getIntent().getStringExtra("type");
        // A missing or empty extra keeps "live", which also selects the CategoryManager instance
        // and the hidden-key format used below.
        if (passedType != null && !passedType.isEmpty()) {
            groupType = passedType;
        }

        setContentView(R.layout.activity_manage_groups);

        TextView title = (TextView) findViewById(R.id.manage_groups_title);
        if (title != null) {
            if ("movies".equals(groupType)) {
                title.setText("MANAGE MOVIE GROUPS");
            } else if ("series".equals(groupType)) {
                title.setText("MANAGE SERIES GROUPS");
            } else {
                title.setText("MANAGE GROUPS");
            }
        }

        listView = (ListView) findViewById(R.id.groups_list);
        listView.setItemsCanFocus(true);
        // The adapter is bound before any loading starts, so loadGroups can notify it as soon as
        // data arrives.
        groupAdapter = new ManageGroupsAdapter(this, this, groups);
        listView.setAdapter(groupAdapter);

        footerHint = (TextView) findViewById(R.id.manage_groups_footer_hint);
        countBadge = (TextView) findViewById(R.id.group_count_badge);
        // These four buttons are used without a null check, so the layout must contain all of
        // them; only the root view is optional.
        View btnCreate = (TextView) findViewById(R.id.btn_create_custom_group);
        View btnUnhide = (TextView) findViewById(R.id.btn_unhide_all_groups);
        View btnReset = (TextView) findViewById(R.id.btn_reset_group_order);
        View btnClose = (TextView) findViewById(R.id.btn_manage_groups_close);
        View root = findViewById(R.id.manage_groups_root);

        btnCreate.setBackground(ThemeDrawables.createCardDrawable(this, 16.0F));
        btnUnhide.setBackground(ThemeDrawables.createCardDrawable(this, 16.0F));
        btnReset.setBackground(ThemeDrawables.createCardDrawable(this, 16.0F));
        btnClose.setBackground(ThemeDrawables.createCardDrawable(this, 16.0F));

        btnCreate.setOnClickListener(new ManageGroupsClickListener(this, (byte) 0));
        btnUnhide.setOnClickListener(new ManageGroupsClickListener(this, (byte) 1));
        btnReset.setOnClickListener(new ManageGroupsClickListener(this, (byte) 2));
        btnClose.setOnClickListener(new ManageGroupsClickListener(this, (byte) 3));

        if (root != null) {
            root.setOnClickListener(new ManageGroupsClickListener(this, (byte) 4));
        }

        ((ExecutorService) AppExecutors.getInstance().executor).execute(new CatalogLoader(this, (byte) 5));
        // Registers on the same per-type instance that onDestroy later unregisters from.
        CategoryManager.getInstance(this, groupType).addListener(this);
        listView.requestFocus();

        listView.post(new CatalogLoader(this, (byte) 4));
    }

    /**
     * Builds the display order: custom groups are put into the map by id (replacing a catalog
     * entry with the same id), ids from the saved order are taken out in that order, and whatever
     * is left follows in the map's insertion order. For catalog A, B, C, custom X and saved order
     * C, X, Z, the result is C, X, A, B; Z is skipped because it is not in the map. The passed map
     * is left holding only the unordered entries.
     */
    public final void loadGroups(LinkedHashMap<String, CatalogEntry> allGroups) {
        CategoryManager categoryManager = CategoryManager.getInstance(this, groupType);
        ArrayList<CustomGroup> customGroups = categoryManager.getCustomGroups();
        for (CustomGroup customGroup : customGroups) {
            allGroups.put(customGroup.id,
                    new CatalogEntry(true, customGroup.id, customGroup.channelIds.size(), customGroup.name));
        }
        ArrayList<String> savedOrder = categoryManager.getOrder();
        ArrayList<CatalogEntry> ordered = new ArrayList<>();
        for (String gid : savedOrder) {
            // A repeated id in the saved order is taken only once, since the first hit removes it
            // from the map.
            if (allGroups.containsKey(gid))
                ordered.add(allGroups.remove(gid));
        }
        ordered.addAll(allGroups.values());

        groups.clear();
        groups.addAll(ordered);
        groupAdapter.notifyDataSetChanged();

        if (countBadge != null) {
            // Zero-padded to two digits with US-locale digits, e.g. 7 groups shows "[ 07 GROUPS ]"
            // and 120 shows "[ 120 GROUPS ]".
            countBadge.setText(String.format(java.util.Locale.US, "[ %02d GROUPS ]", groups.size()));
        }
        listView.post(new CatalogLoader(this, (byte) 2));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        android.util.Log.i("PANEL_DEBUG",
                "dispatchKeyEvent: action=" + event.getAction() + " key=" + keyCode + " repeat="
                        + event.getRepeatCount() + " movingPos=" + movingPosition);

        // 1. معالجة حدث OK/Enter بشكل صارم لفصل الضغط البسيط عن المطوّل
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 160) {
            // While moving, a fresh OK press drops the item only if reordering is false; the held
            // press that started the move keeps reordering true, so its repeats are swallowed and
            // its release only clears the flag, making the next press the drop.
            if (movingPosition >= 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0 && !reordering) {
                        dropItem();
                        return true;
                    }
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    reordering = false;
                    return true;
                }
            } else {
                // Uses the list position of the focused row, falling back to the selected item
                // while the list holds focus; on a button OK is left to that button's click.
                // Either can be -1, which the bounds check below rejects.
                View focused = getCurrentFocus();
                int pos = -1;
                if (focused != null && listView != null) {
                    pos = listView.getPositionForView(focused);
                }
                if (pos < 0 && listView != null && listView.hasFocus()) {
                    pos = listView.getSelectedItemPosition();
                }
                android.util.Log.i("PANEL_DEBUG", "dispatchKeyEvent DPAD_CENTER list pos=" + pos + " focused=" + focused);
                if (pos >= 0 && pos < groups.size()) {
                    // A first press schedules the long-press task 350 ms out; an auto-repeat of
                    // the key cancels it and starts the move at once, and a release before either
                    // cancels it and toggles visibility.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getRepeatCount() == 0) {
                            longPressTriggered = false;
                            longPressRunnable = new GroupPositionTask(this, pos, (byte) 0);
                            handler.postDelayed(longPressRunnable, 350);
                            return true;
                        } else {
                            if (event.getRepeatCount() >= 1 || (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                                handler.removeCallbacks(longPressRunnable);
                                if (!longPressTriggered) {
                                    android.util.Log.i("PANEL_DEBUG", "FLAG_LONG_PRESS triggered for pos=" + pos);
                                    longPressTriggered = true;
                                    reordering = true;
                                    startReorder(pos);
                                }
                            }
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        handler.removeCallbacks(longPressRunnable);
                        if (!longPressTriggered && !reordering) {
                            toggleVisibilityAt(pos);
                        } else {
                            android.util.Log.i("PANEL_DEBUG", "ACTION_UP consumed long press");
                        }
                        longPressTriggered = false;
                        reordering = false;
                        return true;
                    }
                }
            }
        }

        // 2. معالجة زر القائمة (MENU) واتجاهات التنقل أثناء وضع التعديل
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While moving, up and down swap the item with its neighbour and save after every
            // step, e.g. movingPosition 3 with up swaps rows 3 and 2 and becomes 2; at either end
            // the key is consumed without change. BACK drops the item instead of leaving the
            // screen.
            if (movingPosition >= 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (movingPosition > 0) {
                        Collections.swap(groups, movingPosition, movingPosition - 1);
                        movingPosition--;
                        saveGroupOrder();
                        groupAdapter.notifyDataSetChanged();
                        listView.setSelection(movingPosition);
                        listView.post(new CatalogLoader(this, (byte) 1));
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (movingPosition < groups.size() - 1) {
                        Collections.swap(groups, movingPosition, movingPosition + 1);
                        movingPosition++;
                        saveGroupOrder();
                        groupAdapter.notifyDataSetChanged();
                        listView.setSelection(movingPosition);
                        listView.post(new CatalogLoader(this, (byte) 3));
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dropItem();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                View focused = getCurrentFocus();
                int pos = -1;
                if (focused != null && listView != null) {
                    pos = listView.getPositionForView(focused);
                }
                if (pos < 0 && listView != null) {
                    pos = listView.getSelectedItemPosition();
                }
                if (pos >= 0 && pos < groups.size()) {
                    CatalogEntry entry = (CatalogEntry) groups.get(pos);
                    if (entry.custom) {
                        AlertDialog dialog = new AlertDialog.Builder(ManageGroupsActivity.this, R.style.AppDialogTheme)
                                .setTitle(entry.name)
                                .setItems(
                                        new String[]{"\u270F Rename Group", "\uD83D\uDDD1 Delete Group", "Cancel"},
                                        new GroupDialogClickListener(this, entry, (byte) 0))
                                .create();
                        // Opens the dialog with its first item preselected for D-pad use.
                        DialogUtils.showWithSelection(dialog, 0);
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Copies the ids of groups in display order into the manager's order list, saves it and
     * notifies listeners while holding the manager's lock, the same lock toggleVisibilityAt takes.
     * This screen is one of those listeners, which is why onCategoriesChanged checks
     * movingPosition.
     */
    public final void saveGroupOrder() {
        ArrayList<String> orderIds = new ArrayList<String>();
        for (Object entry : groups) {
            orderIds.add(((CatalogEntry) entry).id);
        }
        CategoryManager categories = CategoryManager.getInstance(this, groupType);
        synchronized (categories) {
            categories.order.clear();
            categories.order.addAll(orderIds);
            categories.save();
            categories.notifyListeners();
        }
    }

    /**
     * Enters move mode for an in-range position and ignores any other; the footer and the HUD
     * switch to move instructions naming the picked group.
     */
    public final void startReorder(int position) {
        android.util.Log.i("PANEL_DEBUG", "startReorder called for pos=" + position);
        if (position >= 0 && position < groups.size()) {
            movingPosition = position;
            reordering = true;
            groupAdapter.notifyDataSetChanged();
            updateFooterHint(true);
            CatalogEntry entry = (CatalogEntry) groups.get(position);
            HudToast.showCategoryHud(this, "\u25B2 / \u25BC: Move '" + entry.name + "' \u2022 OK: Drop");
            listView.post(new GroupPositionTask(this, position, (byte) 1));
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 as the enter animation leaves the screen returning to the front unanimated;
        // only this one slides out.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public final void onDestroy() {
        // Removing every pending callback stops a scheduled long-press task from running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        CategoryManager.getInstance(this, groupType).listeners.remove(this);
        super.onDestroy();
    }

    /**
     * Applies theme colours, a single line, 16 dp horizontal padding and a 52 dp minimum height to
     * a text field.
     */
    public final void styleSearchField(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.ui_text_primary));
        editText.setHintTextColor(getResources().getColor(R.color.ui_text_disabled));
        editText.setBackgroundResource(R.drawable.bg_subtitle_search_field);
        editText.setSingleLine(true);
        editText.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        editText.setMinHeight(dpToPx(52));
    }

    /**
     * Flips the hidden flag stored under hiddenKey for the row; the read and the write happen
     * under the manager's lock, so no other update on that lock can land between them.
     * Out-of-range positions are ignored.
     */
    public final void toggleVisibilityAt(int position) {
        android.util.Log.i("PANEL_DEBUG", "toggleVisibilityAt called for pos=" + position);
        if (position >= 0 && position < groups.size()) {
            CatalogEntry entry = (CatalogEntry) groups.get(position);
            CategoryManager categories = CategoryManager.getInstance(this, groupType);
            String id = hiddenKey(entry.id);
            synchronized (categories) {
                // Sets the hidden flag to the opposite of what isHidden reports for this id.
                categories.setHidden(id, !categories.isHidden(id));
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The key a group's hidden flag is kept under: the live screen reads it as
     * BrowserActivity.composeKey(playlist id, group id) for the active playlist, whose groups this
     * screen lists; movies and series read the group id alone.
     */
    public final String hiddenKey(String id) {
        org.json.JSONObject playlist = DialogUtils.loadActivePlaylist(this);
        // Without an active playlist the live screen falls back to the bare group id as well.
        return "live".equals(groupType) && playlist != null ? BrowserActivity.composeKey(playlist.optString("id"), id) : id;
    }

    /**
     * The moving hint is coloured with the theme focus colour looked up in the palette by index,
     * the idle hint with the disabled text colour; a layout without the footer view is tolerated.
     */
    public final void updateFooterHint(boolean isMoving) {
        android.util.Log.i("PANEL_DEBUG", "updateFooterHint isMoving=" + isMoving);
        if (footerHint == null) return;
        if (isMoving) {
            footerHint.setText("\u25B2 / \u25BC: MOVE POSITION   \u2022   OK / BACK: DROP");
            footerHint.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        } else {
            footerHint.setText("HOLD OK: REORDER \u2022 OK: TOGGLE \u2022 BACK: EXIT");
            footerHint.setTextColor(getResources().getColor(R.color.ui_text_disabled));
        }
    }
}
