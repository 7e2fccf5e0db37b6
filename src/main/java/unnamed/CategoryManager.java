/*
 * Keeps category preferences for one media type: hidden ids, a display order and named custom
 * groups. They are loaded from a JSON file in the app's files directory when the manager is built.
 * getInstance caches one manager per media type, so callers of a type share one state. Each change
 * to groups, hidden ids or order is made under the manager's lock. save then rewrites the whole
 * file, and notifyListeners runs each listener, logging rather than propagating its exceptions.
 * Collection getters return snapshot copies, but getCustomGroup returns the live group.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryManager {

    /**
     * Keyed by the normalized media type: null or empty becomes "live", so getInstance(ctx) and
     * getInstance(ctx, "") share one manager.
     */
    public static final ConcurrentHashMap<String, CategoryManager> INSTANCES =
            new ConcurrentHashMap<String, CategoryManager>();

    public final Context context;
    public final String fileName;

    /**
     * Insertion-ordered, so save writes hidden ids in the order they were first hidden.
     */
    public final LinkedHashSet<String> hiddenIds = new LinkedHashSet<String>();
    /**
     * Loaded entries are added as read, so a repeated id in the file is kept twice.
     */
    public final ArrayList<String> order = new ArrayList<String>();
    /**
     * LinkedHashMap keeps load or creation order, which save and getCustomGroups both follow.
     */
    public final LinkedHashMap<String, CustomGroup> customGroups = new LinkedHashMap<String, CustomGroup>();

    /**
     * Copy-on-write, so notifyListeners can iterate without the lock while addListener adds
     * concurrently.
     */
    public final CopyOnWriteArrayList<CategoryChangeListener> listeners =
            new CopyOnWriteArrayList<CategoryChangeListener>();

    public CategoryManager(Context context, String mediaType) {
        // The application context is stored because cached managers in INSTANCES outlive their
        // callers.
        this.context = context.getApplicationContext();
        // Only "movies" and "series" get their own files. Every other type, "live" included, uses
        // category_prefs.json, so two such types read and write the same file through separate
        // managers.
        this.fileName = "movies".equals(mediaType) ? "category_prefs_movies.json"
                : "series".equals(mediaType) ? "category_prefs_series.json"
                : "category_prefs.json";
        // A missing file leaves all three collections empty.
        synchronized (this) {
            File file = new File(this.context.getFilesDir(), this.fileName);
            if (file.exists()) {
                // Lines are joined with no separator, which JSON tolerates because newlines there
                // are only whitespace between tokens.
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    // A read or parse failure is caught below and logged, and whatever was loaded
                    // before the error is kept.
                    JSONObject obj = new JSONObject(sb.toString());
                    this.hiddenIds.clear();
                    JSONArray hidden = obj.optJSONArray("hidden");
                    if (hidden != null) {
                        for (int i = 0; i < hidden.length(); i++) {
                            String id = hidden.optString(i, null);
                            // Empty ids are dropped, so an empty string is never stored as hidden
                            // or ordered.
                            if (id != null && !id.isEmpty()) {
                                this.hiddenIds.add(id);
                            }
                        }
                    }

                    this.order.clear();
                    JSONArray savedOrder = obj.optJSONArray("order");
                    if (savedOrder != null) {
                        for (int i = 0; i < savedOrder.length(); i++) {
                            String id = savedOrder.optString(i, null);
                            if (id != null && !id.isEmpty()) {
                                this.order.add(id);
                            }
                        }
                    }

                    this.customGroups.clear();
                    JSONArray groups = obj.optJSONArray("customGroups");
                    if (groups != null) {
                        for (int i = 0; i < groups.length(); i++) {
                            // Groups that fromJson rejects or that have no id are skipped. A
                            // repeated id replaces the earlier group but keeps its original
                            // position in the map.
                            CustomGroup group = CustomGroup.fromJson(groups.optJSONObject(i));
                            if (group != null) {
                                String groupId = group.id;
                                if (groupId != null) {
                                    this.customGroups.put(groupId, group);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("CategoryManager", "Failed to load category preferences", e);
                }
            }
        }
    }

    public final boolean containsItem(String groupId, String itemId) {
        synchronized(this) {
            CustomGroup group = this.customGroups.get(groupId);
            return group != null && group.containsChannel(itemId);
        }
    }

    public final boolean toggleInGroup(String groupId, String itemId) {
        synchronized(this) {
            CustomGroup group = this.customGroups.get(groupId);
            if (group == null) {
                return false;
            }

            // Membership decides the direction: the result is true only when the item was added.
            // Both directions save and notify.
            boolean result;
            if (group.containsChannel(itemId)) {
                // channelIds is edited directly here, so the group's own lock is taken, as
                // removeFromGroup does.
                synchronized (group) {
                    if (itemId != null) {
                        group.channelIds.remove(itemId);
                    }
                }
                result = false;
            } else {
                group.addChannel(itemId);
                result = true;
            }

            this.save();
            this.notifyListeners();
            return result;
        }
    }

    public final void removeFromGroup(String groupId, String itemId) {
        synchronized(this) {
            CustomGroup group = this.customGroups.get(groupId);
            if (group != null) {
                boolean removed;
                synchronized (group) {
                    if (itemId == null) {
                        removed = false;
                    } else {
                        removed = group.channelIds.remove(itemId);
                    }
                }
                // Save and notify are skipped when the item was absent, so listeners hear only of
                // real changes.
                if (removed) {
                    this.save();
                    this.notifyListeners();
                }
            }
        }
    }

    public final HashSet<String> getHiddenIds() {
        synchronized(this) {
            // The set is a copy: callers may change it freely, and later changes to the manager do
            // not show in it.
            return new HashSet<String>(this.hiddenIds);
        }
    }

    public final ArrayList<String> getOrder() {
        synchronized(this) {
            return new ArrayList<String>(this.order);
        }
    }

    public final ArrayList<CustomGroup> getCustomGroups() {
        synchronized(this) {
            // The list is a copy, but its CustomGroup objects are the live ones; editing them
            // directly bypasses save and notify.
            return new ArrayList<CustomGroup>(this.customGroups.values());
        }
    }

    public final CustomGroup getCustomGroup(String id) {
        synchronized(this) {
            return this.customGroups.get(id);
        }
    }

    public final boolean isCustomGroup(String id) {
        synchronized(this) {
            // Any id starting with "cg_" counts, even one whose group was removed or never
            // existed.
            return id != null && (id.startsWith("cg_") || this.customGroups.containsKey(id));
        }
    }

    public final void addListener(CategoryChangeListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public final boolean isHidden(String id) {
        synchronized (this) {
            // Built-in entries can never be hidden
            if (id == null
                    || "*".equals(id)
                    || "#favorites".equals(id)
                    || "favorites".equals(id)
                    || "continue_watching".equals(id)) {
                return false;
            }
            return this.hiddenIds.contains(id);
        }
    }

    public final void setHidden(String id, boolean hidden) {
        synchronized (this) {
            // Built-in ids are ignored without saving or notifying.
            if (id != null
                    && !"*".equals(id)
                    && !"#favorites".equals(id)
                    && !"favorites".equals(id)
                    && !"continue_watching".equals(id)) {
                if (hidden) {
                    this.hiddenIds.add(id);
                } else {
                    this.hiddenIds.remove(id);
                }

                this.save();
                this.notifyListeners();
            }
        }
    }

    public final CustomGroup createCustomGroup(String name) {
        synchronized(this) {
            // Ids are "cg_" followed by the current time in milliseconds, the prefix that
            // isCustomGroup tests for.
            String groupId = "cg_" + System.currentTimeMillis();
            // name must be non-null. A blank name becomes "Custom Group", and other names are
            // stored trimmed.
            CustomGroup group = new CustomGroup(groupId, name.trim().isEmpty() ? "Custom Group" : name.trim());
            this.customGroups.put(groupId, group);

            if (!this.order.contains(groupId)) {
                // New groups go after "#favorites", else after "*", else at the front
                int insertIndex;
                // For example, with order [*, #favorites, news] the index is 2, so the new id
                // lands between #favorites and news.
                if (this.order.contains("#favorites")) {
                    insertIndex = this.order.indexOf("#favorites") + 1;
                } else if (this.order.contains("*")) {
                    insertIndex = this.order.indexOf("*") + 1;
                } else {
                    insertIndex = 0;
                }

                if (insertIndex <= this.order.size()) {
                    this.order.add(insertIndex, groupId);
                } else {
                    this.order.add(groupId);
                }
            }

            this.save();
            this.notifyListeners();
            return group;
        }
    }

    public final void renameCustomGroup(String id, String newName) {
        synchronized(this) {
            CustomGroup group = this.customGroups.get(id);
            // newName must be non-null; a blank name leaves the group unchanged and nothing is
            // saved.
            if (group != null && !newName.trim().isEmpty()) {
                group.name = newName.trim();
                this.save();
                this.notifyListeners();
            }
        }
    }

    public final void removeCustomGroup(String id) {
        synchronized(this) {
            // The id is also dropped from order and hiddenIds, so neither keeps a reference to the
            // removed group.
            if (id != null && this.customGroups.remove(id) != null) {
                this.order.remove(id);
                this.hiddenIds.remove(id);
                this.save();
                this.notifyListeners();
            }
        }
    }

    /**
     * Errors are logged, not thrown, so callers cannot tell whether the write succeeded; the
     * in-memory state stays as it is.
     */
    public final void save() {
        synchronized(this) {
            try {
                JSONObject data = new JSONObject();

                JSONArray hidden = new JSONArray();
                for (String id : this.hiddenIds) {
                    hidden.put(id);
                }
                data.put("hidden", hidden);

                JSONArray order = new JSONArray();
                for (String id : this.order) {
                    order.put(id);
                }
                data.put("order", order);

                JSONArray groups = new JSONArray();
                for (CustomGroup group : this.customGroups.values()) {
                    groups.put(group.toJson());
                }
                data.put("customGroups", groups);

                File file = new File(this.context.getFilesDir(), this.fileName);
                try (FileOutputStream fos = new FileOutputStream(file, false)) {
                    // Written with two-space indentation, which the constructor reads back line by
                    // line.
                    byte[] bytes = data.toString(2).getBytes(StandardCharsets.UTF_8);
                    fos.write(bytes);
                }
            } catch (Exception e) {
                Log.e("CategoryManager", "Failed to save category preferences", e);
            }
        }
    }

    public final void notifyListeners() {
        // The mutators call this while still holding the manager's lock, on their own thread. A
        // listener may call back into the manager on that thread because the lock is reentrant.
        for (CategoryChangeListener listener : this.listeners) {
            try {
                listener.onCategoriesChanged();
            } catch (Exception e) {
                Log.e("CategoryManager", "Error in listener", e);
            }
        }
    }

    public static synchronized CategoryManager getInstance(Context context) {
        return getInstance(context, "live");
    }

    /**
     * Being static synchronized, two concurrent getInstance calls cannot both construct a manager
     * for the same type.
     */
    public static synchronized CategoryManager getInstance(Context context, String mediaType) {
        if (mediaType == null || mediaType.isEmpty()) {
            mediaType = "live";
        }

        CategoryManager instance = INSTANCES.get(mediaType);
        if (instance == null) {
            // The constructor reads the preferences file while the class lock is held.
            instance = new CategoryManager(context, mediaType);
            INSTANCES.put(mediaType, instance);
        }

        return instance;
    }
}
