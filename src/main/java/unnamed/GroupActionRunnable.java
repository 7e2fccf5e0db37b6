/*
 * Carries out actions on a category group in the browser, chosen by the kind byte. The default
 * kind queues kind 0 on the app's shared executor. Kind 0 then finds the group in the activity's
 * category list, picks the nearest visible group after and before it, loads up to 12 channels of
 * each from the catalog cache, and asks the activity to prefetch their guide data. Kinds 1 and 2
 * build rename and delete dialogs for a custom group, and their buttons pass the group key on to
 * other listeners.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class GroupActionRunnable implements Runnable {
    public final byte kind;
    public final BrowserActivity activity;
    public final CatalogEntry2 group;

    public GroupActionRunnable(BrowserActivity browserActivity, CatalogEntry2 categoryEntry, byte b) {
        this.kind = b;
        this.activity = browserActivity;
        this.group = categoryEntry;
    }

    @Override
    public final void run() {
        // i stays -1 if the group is not found, and that ends kind 0.
        int i = -1;
        switch (this.kind) {
            case 0: {
                BrowserActivity browserActivity = this.activity;
                CatalogEntry2 current = this.group;
                ArrayList sharedList = BrowserActivity.cachedPlaylists;
                try {
                    // Kind 0 is queued on an executor by the default branch, so the activity may
                    // be finishing or destroyed by the time it runs.
                    if (browserActivity.isFinishing() || browserActivity.isDestroyed()) {
                        return;
                    }
                    int index = 0;
                    while (true) {
                        if (index >= browserActivity.categoryItems.size()) {
                            break;
                        }
                        CatalogEntry2 entry = (CatalogEntry2) browserActivity.categoryItems.get(index);
                        // Entries are matched by id, not by reference. Entries with a null id are
                        // skipped, and a null current id never matches.
                        if (entry != null && entry.id != null && entry.id.equals(current.id)) {
                            i = index;
                            break;
                        }
                        index++;
                    }
                    if (i < 0) {
                        return;
                    }
                    // Nearest visible neighbour after and before the current group
                    ArrayList neighbors = new ArrayList();
                    // Each scan takes only the first entry that is neither null nor hidden. With
                    // items A, B (hidden), C, D and current C at index 2, the neighbours are D and
                    // then A.
                    int next = i + 1;
                    while (true) {
                        if (next >= browserActivity.categoryItems.size()) {
                            break;
                        }
                        CatalogEntry2 entry = (CatalogEntry2) browserActivity.categoryItems.get(next);
                        if (entry != null && !entry.hidden) {
                            neighbors.add(entry);
                            break;
                        }
                        next++;
                    }
                    int previous = i - 1;
                    while (true) {
                        if (previous < 0) {
                            break;
                        }
                        CatalogEntry2 entry = (CatalogEntry2) browserActivity.categoryItems.get(previous);
                        if (entry != null && !entry.hidden) {
                            neighbors.add(entry);
                            break;
                        }
                        previous--;
                    }
                    // At the ends of the list, or when every other group is hidden, there are no
                    // neighbours and nothing is prefetched.
                    if (neighbors.isEmpty()) {
                        return;
                    }
                    Iterator it = neighbors.iterator();
                    while (it.hasNext()) {
                        CatalogEntry2 neighbor = (CatalogEntry2) it.next();
                        ChannelGroup channelGroup = browserActivity.findPlaylistById(neighbor.playlistId);
                        // The cache name comes from the neighbour's own playlist when it is found,
                        // and from the activity's current playlist otherwise.
                        String cacheName = channelGroup != null ? DialogUtils.playlistKey(channelGroup.json) : DialogUtils.currentPlaylistKey(browserActivity);
                        List channels;
                        // Try-with-resources closes the cache after each neighbour. Any error
                        // while reading gives an empty list, so one bad group does not stop the
                        // other.
                        try (LiveCatalogCache liveCatalogCache = new LiveCatalogCache(browserActivity, cacheName)) {
                            // "*" means every channel. "#favorites" filters by the favourite keys
                            // within the playlist id, or "" when no playlist was found. Custom
                            // groups use their stored channel ids, or nothing if the group or its
                            // ids are missing. Any other key is a provider category.
                            if ("*".equals(neighbor.categoryKey)) {
                                channels = liveCatalogCache.getChannelsByCategory("*");
                            } else if ("#favorites".equals(neighbor.categoryKey)) {
                                String str = channelGroup != null ? channelGroup.id : "";
                                HashSet favoriteIds = browserActivity.favoriteKeys;
                                channels = liveCatalogCache.getChannelsForKeys(str, favoriteIds);
                            } else if (neighbor.custom) {
                                CustomGroup customGroup = CategoryManager.getInstance(browserActivity).getCustomGroup(neighbor.categoryKey);
                                ArrayList channelIds = customGroup != null ? customGroup.channelIds : null;
                                channels = (channelIds == null || channelIds.isEmpty()) ? Collections.EMPTY_LIST : liveCatalogCache.getChannelsByIds(channelIds);
                            } else {
                                channels = liveCatalogCache.getChannelsByCategory(neighbor.categoryKey);
                            }
                        } catch (Exception e) {
                            channels = Collections.EMPTY_LIST;
                        }
                        if (channels != null && !channels.isEmpty()) {
                            // Only the first 12 channels, in cache order, are prefetched. The
                            // batch uses offset 0 and is tagged with the current guide generation.
                            int min = Math.min(12, channels.size());
                            ArrayList batch = new ArrayList(channels.subList(0, min));
                            browserActivity.prefetchEpgBatch(batch, 0, browserActivity.guideGeneration);
                        }
                    }
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
            case 1: {
                BrowserActivity browserActivity = this.activity;
                CatalogEntry2 current = this.group;
                ArrayList sharedList = BrowserActivity.cachedPlaylists;
                // The key identifies the group for the rename listener. The name fills the field,
                // with the cursor placed at its end.
                String key = current.categoryKey;
                String name = current.name;
                EditText editText = new EditText(browserActivity);
                editText.setText(name);
                editText.setSelection(name.length());
                editText.setInputType(8193);
                editText.setTextColor(browserActivity.getResources().getColor(R.color.ui_text_primary));
                editText.setHintTextColor(browserActivity.getResources().getColor(R.color.ui_text_disabled));
                editText.setBackgroundResource(R.drawable.bg_subtitle_search_field);
                editText.setSingleLine(true);
                editText.setPadding(browserActivity.dpToPx(16), 0, browserActivity.dpToPx(16), 0);
                // The FrameLayout parent is what applies the 32 dp side margins and 16 dp top and
                // bottom margins set on the field.
                FrameLayout frameLayout = new FrameLayout(browserActivity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.leftMargin = browserActivity.dpToPx(32);
                layoutParams.rightMargin = browserActivity.dpToPx(32);
                layoutParams.topMargin = browserActivity.dpToPx(16);
                layoutParams.bottomMargin = browserActivity.dpToPx(16);
                editText.setLayoutParams(layoutParams);
                frameLayout.addView(editText);
                // Rename passes the field and key to a GroupDialogClickListener2 of kind 1. Cancel
                // has no listener, so it only closes the dialog.
                AlertDialog create = new AlertDialog.Builder(browserActivity, R.style.AppDialogTheme).setTitle("Rename Custom Group").setView(frameLayout).setPositiveButton("Rename", new GroupDialogClickListener2(browserActivity, editText, key, (byte) 1)).setNegativeButton("Cancel", null).create();
                // Both dialogs go through DialogUtils.showDialog and then the activity's focus
                // helper. The only difference is the flag, false here and true for delete.
                DialogUtils.showDialog(create, false);
                browserActivity.showDialogWithFocus(create);
                return;
            }
            case 2: {
                BrowserActivity browserActivity = this.activity;
                CatalogEntry2 current = this.group;
                ArrayList sharedList = BrowserActivity.cachedPlaylists;
                String key = current.categoryKey;
                String name = current.name;
                // The message quotes the group name, and Delete passes both key and name to a
                // ClickAction of kind 1.
                AlertDialog create = new AlertDialog.Builder(browserActivity, R.style.AppDialogTheme).setTitle("Delete Custom Group").setMessage("Are you sure you want to delete \"" + name + "\"? Channels will remain in their original provider categories.").setPositiveButton("Delete", new ClickAction(browserActivity, key, name, (byte) 1)).setNegativeButton("Cancel", null).create();
                DialogUtils.showDialog(create, true);
                browserActivity.showDialogWithFocus(create);
                return;
            }
            default: {
                BrowserActivity browserActivity = this.activity;
                CatalogEntry2 current = this.group;
                ArrayList sharedList = BrowserActivity.cachedPlaylists;
                ((ExecutorService) AppExecutors.getInstance().executor).execute(new GroupActionRunnable(browserActivity, current, (byte) 0));
                return;
            }
        }
    }
}
