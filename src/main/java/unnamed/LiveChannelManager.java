/*
 * Holds live-TV channel state as one shared singleton. It keeps a flat catalog built from each
 * enabled playlist's cached catalog, the group list, per-group and per-playlist indexes, and the
 * working channel list the player steps through. rebuildFromPlaylists fills groups and catalog
 * from LiveCatalogCache, and buildIndexes then renumbers copies of each channel within its
 * playlist and its group. loadGroupChannels picks one group, draws its channels from those indexes
 * (or straight from the cache when they yield nothing) and makes them the working list. Selecting
 * a channel copies its playlist's server URL and credentials into serverUrl, username and
 * password, which buildStreamUrl uses for channels without a stored URL. Favorites live in the
 * "live" string set of the "favorites" preferences and are mirrored in two static sets that load
 * lazily and are replaced whole on each change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveChannelManager {

    /**
     * Working list the player moves through, normally one group's channels as set by
     * loadGroupChannels; currentIndex points into it, and channels chosen from elsewhere are
     * appended to it.
     */
    public final ArrayList channels = new ArrayList();
    /**
     * Every channel of every loaded playlist, in playlist order, then cache order; it is replaced
     * only when rebuildFromPlaylists produced at least one channel.
     */
    public final ArrayList catalog = new ArrayList();
    public final ArrayList groups = new ArrayList();
    /**
     * Maps a channel's categoryId to copies of its channels, numbered from 1 within that group;
     * filled only by buildIndexes.
     */
    public final HashMap channelsByGroup = new HashMap();
    /**
     * Maps a playlistId to copies of its channels, numbered from 1 within that playlist; channels
     * without a playlist are kept under the empty key.
     */
    public final HashMap channelsByPlaylist = new HashMap();
    public int currentIndex = 0;
    public String currentChannelId = "";
    public String currentGroupId = "";
    public String currentGroupName = "";
    public String serverUrl = "";
    public String username = "";
    public String password = "";
    /**
     * Raw stored favorite keys, either bare channel ids or "<playlistId>::<channelId>"; null means
     * not loaded yet.
     */
    public static volatile HashSet favorites = null;
    /**
     * Every key from favorites plus the channel-id part of each scoped key, so a lookup by bare id
     * matches either stored form.
     */
    public static volatile HashSet favoriteIds = null;
    public static final LiveChannelManager instance = new LiveChannelManager();

    public synchronized void refreshPlaylists(Context context) {
        JSONArray playlists = DialogUtils.loadPlaylists(context);
        if (playlists.length() != 0) {
            HashSet loadedPlaylistIds = new HashSet();
            Iterator iterator = this.groups.iterator();

            while (iterator.hasNext()) {
                GroupEntry group = (GroupEntry) iterator.next();
                if (group.groupId.startsWith("@playlist:")) {
                    // substring(10) strips the ten-character "@playlist:" prefix, leaving the
                    // playlist id.
                    loadedPlaylistIds.add(group.groupId.substring(10));
                }
            }

            // Nothing to rebuild when every playlist already has its group
            if (!this.catalog.isEmpty() && loadedPlaylistIds.size() >= playlists.length()) {
                return;
            }

            this.rebuildFromPlaylists(context, playlists);
        }
    }

    /**
     * The channel and its id must be non-null. Credentials of the channel's playlist are applied
     * first, then the working list is searched by id and the channel is appended if absent, so
     * currentIndex ends on an entry with this id.
     */
    public synchronized void selectChannel(Activity activity, ChannelEntry channel, String groupName) {
        if (channel.playlistId != null && !channel.playlistId.isEmpty()) {
            this.applyPlaylistCredentials(activity, channel.playlistId);
        }

        boolean found = false;

        for (int index = 0; index < this.channels.size(); ++index) {
            if (channel.id.equals(((ChannelEntry) this.channels.get(index)).id)) {
                this.currentIndex = index;
                found = true;
                break;
            }
        }

        // Appending keeps the current group's list intact; for example, with 5 channels an unknown
        // one becomes index 5.
        if (!found) {
            this.channels.add(channel);
            this.currentIndex = this.channels.size() - 1;
        }

        this.currentChannelId = channel.id;
        // Group id and name change only when non-empty values are supplied, so a channel without a
        // category keeps the previous group current.
        if (channel.categoryId != null && !channel.categoryId.isEmpty()) {
            this.currentGroupId = channel.categoryId;
        }

        if (groupName != null && !groupName.isEmpty()) {
            this.currentGroupName = groupName;
        }

    }

    /**
     * Besides the instance lists, this clears the static favorite caches, so the next favorite
     * lookup rereads preferences.
     */
    public synchronized void reset() {
        this.channels.clear();
        this.catalog.clear();
        this.groups.clear();
        this.channelsByGroup.clear();
        this.channelsByPlaylist.clear();
        favorites = null;
        favoriteIds = null;
        this.currentIndex = 0;
        this.currentChannelId = "";
        this.currentGroupId = "";
        this.currentGroupName = "";
        this.serverUrl = "";
        this.username = "";
        this.password = "";
    }

    /**
     * Checks favoriteIds, so both a bare id and a scoped "<playlist>::<id>" entry count as
     * favorite; with a null context and nothing loaded yet it returns false.
     */
    public static boolean isFavorite(Context context, String channelId) {
        if (channelId == null) {
            return false;
        } else {
            if (favoriteIds == null) {
                loadFavorites(context);
            }

            HashSet ids = favoriteIds;
            return ids != null && ids.contains(channelId);
        }
    }

    /**
     * Flips a channel's favorite state and returns true only when it was added. Any stored form
     * counts as present: with {"p1::42"} stored and id "42", the scoped key is found and removed
     * and false is returned; with nothing stored, "42" is added in bare form.
     */
    public static boolean toggleFavorite(Context context, String channelId) {
        if (channelId == null) {
            return false;
        }

        // This call only ensures the caches exist; the set edited below is reread and copied
        // because a set returned by getStringSet must not be modified in place.
        loadFavorites(context);
        SharedPreferences preferences = context.getSharedPreferences("favorites", 0);
        Set stored = preferences.getStringSet("live", Collections.EMPTY_SET);
        HashSet favoriteKeys = stored != null ? new HashSet(stored) : new HashSet();
        boolean contained = favoriteKeys.contains(channelId);
        ArrayList scopedKeys = new ArrayList();
        Iterator iterator = favoriteKeys.iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Matches scoped keys of every playlist, so removing a favorite drops it from all
            // playlists' favorites at once.
            if (key != null && key.endsWith("::" + channelId)) {
                scopedKeys.add(key);
            }
        }

        boolean added;
        if (!contained && scopedKeys.isEmpty()) {
            favoriteKeys.add(channelId);
            added = true;
        } else {
            favoriteKeys.remove(channelId);
            favoriteKeys.removeAll(scopedKeys);
            added = false;
        }

        preferences.edit().putStringSet("live", favoriteKeys).apply();
        // Swaps both static sets right after the write is queued, so isFavorite reflects the
        // change without rereading preferences.
        updateFavorites(favoriteKeys);
        return added;
    }

    /**
     * Builds the new groups and catalog in local lists and swaps them in at the end, so a failing
     * cache only drops its own playlist's channels. Playlists with an empty id or "enabled" set to
     * false are skipped.
     */
    public synchronized void rebuildFromPlaylists(Context context, JSONArray playlists) {
        ArrayList newGroups = new ArrayList();
        ArrayList newCatalog = new ArrayList();
        CategoryManager categoryManager = CategoryManager.getInstance(context, "live");
        String streamSuffix = Preconditions.streamSuffix(context);
        boolean checkExpiry = Preconditions.isHideInactiveEnabled(context);

        for (int index = 0; index < playlists.length(); ++index) {
            JSONObject playlist = playlists.optJSONObject(index);
            if (playlist != null) {
                String playlistId = playlist.optString("id");
                if (!playlistId.isEmpty() && playlist.optBoolean("enabled", true)) {
                    if (checkExpiry) {
                        PlaybackStatus status = DialogUtils.getPlaylistStatus(context, playlistId);
                        if (status.enabled || "Expired".equalsIgnoreCase(status.status) || "Disabled".equalsIgnoreCase(status.status)) {
                            continue;
                        }
                    }

                    String playlistName = playlist.optString("name", "Playlist " + (index + 1));
                    String catalogName = DialogUtils.playlistKey(playlist);
                    // Direct stream prefix: trailing slashes are trimmed from the server, and user
                    // and password are URI-encoded; for example, server "s//", user "a b" and
                    // password "x" give "s/live/a%20b/x/".
                    String streamBase = playlist.optString("serverUrl").replaceAll("/+$", "") + "/live/" + Uri.encode(playlist.optString("username")) + "/" + Uri.encode(playlist.optString("password")) + "/";
                    String playlistGroupId = "@playlist:" + playlistId;
                    newGroups.add(new GroupEntry(playlistGroupId, playlistName));
                    // Each included playlist gets a favorites group even when it has no favorites;
                    // loadGroupChannels recognises it by the "#favorites" key.
                    newGroups.add(new GroupEntry(playlistId + "::#favorites", "★ Favorites"));
                    // Custom groups come from the shared "live" CategoryManager, so the same
                    // groups repeat under each playlist, scoped by its id.
                    Iterator customGroups = categoryManager.getCustomGroups().iterator();

                    while (customGroups.hasNext()) {
                        CustomGroup customGroup = (CustomGroup) customGroups.next();
                        String customGroupId = playlistId + "::" + customGroup.id;
                        if (!categoryManager.isHidden(customGroupId)) {
                            newGroups.add(new GroupEntry(customGroupId, "★ " + customGroup.name));
                        }
                    }

                    try {
                        LiveCatalogCache cache = new LiveCatalogCache(context, catalogName);

                        try {
                            if (cache.hasChannels()) {
                                Iterator categories = cache.getCategories().iterator();

                                while (categories.hasNext()) {
                                    CatalogEntry2 category = (CatalogEntry2) categories.next();
                                    // The cache's "*" and "#favorites" categories are skipped; the
                                    // favorites group was already added above.
                                    if (category == null || "*".equals(category.id) || "#favorites".equals(category.id)) {
                                        continue;
                                    }

                                    String categoryKey;
                                    if (category.group != null && !category.group.isEmpty()) {
                                        categoryKey = category.group;
                                    } else {
                                        categoryKey = category.id;
                                    }

                                    // Drops an existing scope so the key is not prefixed twice;
                                    // for example, "old::12" becomes "12" and the group id becomes
                                    // "<playlistId>::12".
                                    if (categoryKey.contains("::")) {
                                        categoryKey = categoryKey.substring(categoryKey.indexOf("::") + 2);
                                    }

                                    String groupId = playlistId + "::" + categoryKey;
                                    if (!categoryManager.isHidden(groupId)) {
                                        String groupName = category.name;
                                        newGroups.add(new GroupEntry(groupId, groupName));
                                    }
                                }

                                ArrayList items = cache.getAllChannels();

                                // Positions start at 1 in cache order; only the index copies made
                                // by buildIndexes are renumbered per playlist or group.
                                for (int position = 0; position < items.size(); ++position) {
                                    MediaItem2 item = (MediaItem2) items.get(position);
                                    if (item != null) {
                                        String groupId = playlistId + "::" + item.categoryId;
                                        String directUrl = streamBase + item.id + streamSuffix;
                                        newCatalog.add(new ChannelEntry(item.id, item.name, groupId, item.iconUrl, item.epgId, position + 1, item.hasCatchup, item.catchupDays, playlistId, directUrl));
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            try {
                                cache.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }

                            throw error;
                        }

                        cache.close();
                    } catch (Exception error) {
                        Log.e("LiveChannelManager", "Failed loading catalog for playlist: " + playlistId, error);
                    }
                }
            }
        }

        // Empty results keep the previous groups and catalog, so a run where every cache is
        // missing or fails does not clear what was loaded before.
        if (!newGroups.isEmpty()) {
            this.groups.clear();
            this.groups.addAll(newGroups);
        }

        if (!newCatalog.isEmpty()) {
            this.catalog.clear();
            this.catalog.addAll(newCatalog);
            this.buildIndexes();
        }

    }

    /**
     * Recomputes both indexes from the catalog, giving each channel fresh copies numbered from 1
     * within its playlist and within its group; catalog entries keep their own numbers. For
     * example, A and B in group p1::5 then C in p1::7 give p1 → A1, B2, C3 and p1::7 → C1.
     */
    public void buildIndexes() {
        synchronized (this) {
            this.channelsByGroup.clear();
            this.channelsByPlaylist.clear();
            HashMap groupCounters = new HashMap();
            HashMap playlistCounters = new HashMap();
            Iterator iterator = this.catalog.iterator();

            while (iterator.hasNext()) {
                ChannelEntry channel = (ChannelEntry) iterator.next();
                if (channel == null) {
                    continue;
                }

                // Channels are indexed by playlist id and by group id. Null ones are indexed under
                // "".
                String key = channel.playlistId != null ? channel.playlistId : "";
                // Each key's counter starts at 1 and is stored already incremented for the next
                // channel under the same key.
                int number = (Integer) playlistCounters.getOrDefault(key, 1);
                playlistCounters.put(key, number + 1);
                ((List) this.channelsByPlaylist.computeIfAbsent(key, (ignored) -> {
                    return new ArrayList();
                })).add(withNumber(channel, number));
                key = channel.categoryId != null ? channel.categoryId : "";
                number = (Integer) groupCounters.getOrDefault(key, 1);
                groupCounters.put(key, number + 1);
                ((List) this.channelsByGroup.computeIfAbsent(key, (ignored) -> {
                    return new ArrayList();
                })).add(withNumber(channel, number));
            }
        }
    }

    /**
     * Copies the given keys and derives the id set; a null argument leaves both caches empty
     * rather than unloaded. For example, {"42", "p1::7"} gives ids {"42", "p1::7", "7"}.
     */
    public static void updateFavorites(Set favoriteKeys) {
        HashSet keys = favoriteKeys != null ? new HashSet(favoriteKeys) : new HashSet();
        HashSet ids = new HashSet();
        Iterator iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key != null) {
                ids.add(key);
                // Keys may be scoped as "<playlistId>::<channelId>"
                int separator = key.lastIndexOf("::");
                // lastIndexOf takes the part after the last separator, so "a::b::9" adds "9",
                // while a key ending in "::" adds nothing extra.
                if (separator >= 0 && separator + 2 < key.length()) {
                    ids.add(key.substring(separator + 2));
                }
            }
        }

        favorites = keys;
        favoriteIds = ids;
    }

    /**
     * Loads only while favorites is null. The class lock keeps two threads from loading at once,
     * and a null context leaves the caches unset so a later call can retry.
     */
    public static synchronized void loadFavorites(Context context) {
        if (favorites == null) {
            if (context == null) {
                return;
            }

            SharedPreferences preferences = context.getSharedPreferences("favorites", 0);
            updateFavorites(preferences.getStringSet("live", Collections.EMPTY_SET));
        }
    }

    /**
     * Marks the playlist active through DialogUtils and copies its server URL and credentials. A
     * missing key keeps that field's previous value, and nothing is copied when no stored playlist
     * has this id.
     */
    public void applyPlaylistCredentials(Context context, String playlistId) {
        DialogUtils.setActivePlaylist(context, playlistId);
        JSONArray playlists = DialogUtils.loadPlaylists(context);

        for (int index = 0; index < playlists.length(); ++index) {
            JSONObject playlist = playlists.optJSONObject(index);
            if (playlist != null && playlistId.equals(playlist.optString("id"))) {
                this.serverUrl = playlist.optString("serverUrl", this.serverUrl);
                this.username = playlist.optString("username", this.username);
                this.password = playlist.optString("password", this.password);
                break;
            }
        }

    }

    /**
     * Tries groups starting just after the current one and wrapping round, stopping at the first
     * that yields channels; with groups [A, B, C] and current B, it tries C, then A, then B. If
     * the current group id is not found, the search starts after index 0.
     */
    public synchronized void playNext(Context context) {
        if (!this.groups.isEmpty()) {
            int currentPosition = 0;

            int index;
            for (index = 0; index < this.groups.size(); ++index) {
                if (((GroupEntry) this.groups.get(index)).groupId.equals(this.currentGroupId)) {
                    currentPosition = index;
                    break;
                }
            }

            for (index = 1; index <= this.groups.size(); ++index) {
                int candidate = (index + currentPosition) % this.groups.size();
                if (candidate < 0) {
                    candidate += this.groups.size();
                }

                // Header groups and empty groups make loadGroupChannels return false, so they are
                // passed over.
                if (this.loadGroupChannels(context, candidate)) {
                    return;
                }
            }

        }
    }

    /**
     * Reloads the current group and falls back to the next loadable one; when currentGroupId
     * matches no group, nothing is loaded.
     */
    public synchronized void playCurrentOrNext(Context context) {
        if (this.groups.isEmpty()) {
            return;
        }

        for (int index = 0; index < this.groups.size(); ++index) {
            if (((GroupEntry) this.groups.get(index)).groupId.equals(this.currentGroupId)) {
                if (!this.loadGroupChannels(context, index)) {
                    this.playNext(context);
                }

                return;
            }
        }

    }

    /**
     * Prefers the URL stored on the channel. Otherwise it builds one from the active credentials
     * with a fixed ".ts" ending, where catalog URLs use the configured suffix, and returns "" when
     * no server is set.
     */
    public synchronized String buildStreamUrl(ChannelEntry channel) {
        if (channel == null) {
            return "";
        } else if (!channel.streamUrl.isEmpty()) {
            return channel.streamUrl;
        } else if (this.serverUrl.isEmpty()) {
            return "";
        } else {
            String baseUrl = this.serverUrl.replaceAll("/+$", "");
            return baseUrl + "/live/" + Uri.encode(this.username) + "/" + Uri.encode(this.password) + "/" + channel.id + ".ts";
        }
    }

    public synchronized String getCurrentChannelId() {
        return this.currentChannelId;
    }

    public synchronized void setCurrentChannelId(String channelId) {
        this.currentChannelId = channelId == null ? "" : channelId;
    }

    public synchronized ChannelEntry getCurrentChannel() {
        return !this.channels.isEmpty() && this.currentIndex >= 0 && this.currentIndex < this.channels.size() ? (ChannelEntry) this.channels.get(this.currentIndex) : null;
    }

    public synchronized ArrayList getChannels() {
        // Returns a copy of the whole catalog once one is built, and of the working list before
        // that.
        return new ArrayList(this.catalog.isEmpty() ? this.channels : this.catalog);
    }

    public synchronized ArrayList getGroups() {
        return new ArrayList(this.groups);
    }

    public synchronized String getCurrentGroupId() {
        return this.currentGroupId;
    }

    /**
     * A valid savedIndex wins; otherwise the previous currentChannelId is looked up, falling back
     * to 0. For example, index 9 on 4 channels, with the current id at position 2, gives 2.
     * currentChannelId is then resynced to that entry, and the other fields are set with null
     * mapped to "".
     */
    public synchronized void restoreState(ArrayList savedChannels, int savedIndex, String groupId, String groupName, String serverUrl, String username, String password) {
        this.channels.clear();
        this.channels.addAll(savedChannels);
        if (savedIndex >= 0 && savedIndex < this.channels.size()) {
            this.currentIndex = savedIndex;
        } else if (this.currentChannelId != null && !this.currentChannelId.isEmpty()) {
            this.currentIndex = 0;

            for (int index = 0; index < this.channels.size(); ++index) {
                if (this.currentChannelId.equals(((ChannelEntry) this.channels.get(index)).id)) {
                    this.currentIndex = index;
                    break;
                }
            }
        } else {
            this.currentIndex = 0;
        }

        if (this.channels.size() > 0 && this.currentIndex < this.channels.size()) {
            this.currentChannelId = ((ChannelEntry) this.channels.get(this.currentIndex)).id;
        }

        this.currentGroupId = groupId != null ? groupId : "";
        this.currentGroupName = groupName != null ? groupName : "";
        this.serverUrl = serverUrl != null ? serverUrl : "";
        this.username = username != null ? username : "";
        this.password = password != null ? password : "";
    }

    public synchronized boolean hasChannels() {
        return !this.channels.isEmpty();
    }

    /**
     * Searches the working list first, then the catalog, appending a catalog hit to the working
     * list. Only the catalog path updates the group id and name from the channel. When neither
     * list has the id, currentChannelId is still set and null is returned, so getCurrentChannel
     * may point at a different channel.
     */
    public synchronized ChannelEntry selectChannelById(PlayerActivity activity, String channelId) {
        if (channelId == null) {
            return null;
        }

        for (int index = 0; index < this.channels.size(); ++index) {
            if (channelId.equals(((ChannelEntry) this.channels.get(index)).id)) {
                this.currentIndex = index;
                this.currentChannelId = channelId;
                ChannelEntry channel = (ChannelEntry) this.channels.get(index);
                if (channel.playlistId != null && !channel.playlistId.isEmpty() && activity != null) {
                    this.applyPlaylistCredentials(activity, channel.playlistId);
                }

                return channel;
            }
        }

        Iterator iterator = this.catalog.iterator();

        while (iterator.hasNext()) {
            ChannelEntry channel = (ChannelEntry) iterator.next();
            if (!channelId.equals(channel.id)) {
                continue;
            }

            this.channels.add(channel);
            this.currentIndex = this.channels.size() - 1;
            this.currentChannelId = channelId;
            if (channel.playlistId != null && !channel.playlistId.isEmpty() && activity != null) {
                this.applyPlaylistCredentials(activity, channel.playlistId);
            }

            if (channel.categoryId != null && !channel.categoryId.isEmpty()) {
                this.currentGroupId = channel.categoryId;

                for (int index = 0; index < this.groups.size(); ++index) {
                    GroupEntry group = (GroupEntry) this.groups.get(index);
                    if (group.groupId.equals(channel.categoryId)) {
                        this.currentGroupName = group.groupName;
                        break;
                    }
                }
            }

            return channel;
        }

        this.currentChannelId = channelId;
        return null;
    }

    /**
     * Out-of-range indexes are ignored and leave the current channel unchanged.
     */
    public synchronized void setCurrentIndex(int index) {
        if (!this.channels.isEmpty() && index >= 0 && index < this.channels.size()) {
            this.currentIndex = index;
            ChannelEntry channel = (ChannelEntry) this.channels.get(index);
            if (channel != null) {
                this.currentChannelId = channel.id;
            }

        }
    }

    /**
     * A null channelId writes nothing, and an empty or null playlistId leaves any earlier
     * last_playlist_id in place.
     */
    public static void savePlayback(Context context, String channelId, String categoryId, String playlistId) {
        if (channelId != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("playback_settings", 0).edit().putString("last_channel_id", channelId).putString("last_category_id", categoryId != null ? categoryId : "");
            if (playlistId != null && !playlistId.isEmpty()) {
                editor.putString("last_playlist_id", playlistId);
            }

            editor.apply();
        }
    }

    public static String getLastChannelId(Context context) {
        return context == null ? null : context.getSharedPreferences("playback_settings", 0).getString("last_channel_id", null);
    }

    /**
     * Copy with only the number changed, so indexes can renumber without altering catalog entries.
     */
    public static ChannelEntry withNumber(ChannelEntry channel, int number) {
        return new ChannelEntry(channel.id, channel.name, channel.categoryId, channel.iconUrl, channel.epgId, number, channel.hasCatchup, channel.catchupDays, channel.playlistId, channel.streamUrl);
    }

    /**
     * Fills the working list with the channels of groups[groupIndex] and returns true. It returns
     * false and leaves the list alone when the index is out of range, the group is a playlist
     * header, or no channels are found. refreshPlaylists runs first, so groupIndex refers to the
     * possibly rebuilt group list.
     */
    public boolean loadGroupChannels(Context context, int groupIndex) {
        synchronized (this) {
            this.refreshPlaylists(context);
            if (!this.groups.isEmpty() && groupIndex >= 0 && groupIndex < this.groups.size()) {
                GroupEntry group = (GroupEntry) this.groups.get(groupIndex);
                if (group.groupId.startsWith("@playlist:")) {
                    return false;
                }

                // Group ids look like "<playlistId>::<categoryKey>"
                int separator = group.groupId.indexOf("::");
                // Without a separator after position 0, the whole id is the key and playlistId
                // stays empty, so lookups span the full catalog; for example, "p1::#favorites"
                // splits into "p1" and "#favorites".
                String playlistId = separator > 0 ? group.groupId.substring(0, separator) : "";
                String categoryKey = separator > 0 ? group.groupId.substring(separator + 2) : group.groupId;
                // Captured before the list is replaced, so the same channel can stay selected if
                // the new group contains it.
                ChannelEntry previous = this.getCurrentChannel();
                ArrayList result = new ArrayList();
                CategoryManager categoryManager = CategoryManager.getInstance(context, "live");

                // Favorites keep playlist order and are renumbered from 1, skipping non-favorites.
                if ("#favorites".equals(categoryKey)) {
                    List source = playlistId.isEmpty() ? this.catalog : (List) this.channelsByPlaylist.get(playlistId);
                    if (source != null) {
                        int number = 1;
                        Iterator iterator = source.iterator();

                        while (iterator.hasNext()) {
                            ChannelEntry channel = (ChannelEntry) iterator.next();
                            if (isFavorite(context, channel.id)) {
                                result.add(withNumber(channel, number++));
                            }
                        }
                    }
                } else if (!"*".equals(categoryKey) && !categoryKey.isEmpty()) {
                    // A key naming a custom group takes its members from CategoryManager; any
                    // other key is treated as a cache category.
                    CustomGroup customGroup = categoryManager.getCustomGroup(categoryKey);
                    if (customGroup != null) {
                        List source = playlistId.isEmpty() ? this.catalog : (List) this.channelsByPlaylist.get(playlistId);
                        if (source != null) {
                            int number = 1;
                            Iterator iterator = source.iterator();

                            while (iterator.hasNext()) {
                                ChannelEntry channel = (ChannelEntry) iterator.next();
                                if (categoryManager.containsItem(categoryKey, channel.id)) {
                                    result.add(withNumber(channel, number++));
                                }
                            }
                        }
                    } else {
                        List grouped = (List) this.channelsByGroup.get(group.groupId);
                        if (grouped == null && !playlistId.isEmpty()) {
                            grouped = (List) this.channelsByGroup.get(playlistId + "::" + categoryKey);
                        }

                        // Indexed channels already carry group-relative numbers, so they are added
                        // without renumbering.
                        if (grouped != null && !grouped.isEmpty()) {
                            result.addAll(grouped);
                        } else {
                            // When the index has nothing, the catalog is scanned for channels
                            // whose categoryId equals the full group id or, within this playlist,
                            // equals the key or ends with "::" plus the key; matches are numbered
                            // from 1.
                            int number = 1;
                            Iterator iterator = this.catalog.iterator();

                            while (iterator.hasNext()) {
                                ChannelEntry channel = (ChannelEntry) iterator.next();
                                boolean matches = group.groupId.equals(channel.categoryId)
                                        || (!playlistId.isEmpty() && playlistId.equals(channel.playlistId)
                                        && (categoryKey.equals(channel.categoryId)
                                        || (channel.categoryId != null && channel.categoryId.endsWith("::" + categoryKey))));
                                if (matches) {
                                    result.add(withNumber(channel, number++));
                                }
                            }
                        }
                    }
                } else {
                    // The "*" key or an empty key takes every channel of the playlist, or the
                    // whole catalog when there is no playlist scope.
                    List source = playlistId.isEmpty() ? this.catalog : (List) this.channelsByPlaylist.get(playlistId);
                    if (source != null) {
                        result.addAll(source);
                    }
                }

                // Nothing indexed yet: read the group straight from the playlist's catalog
                if (result.isEmpty() && !playlistId.isEmpty()) {
                    try {
                        JSONArray playlists = DialogUtils.loadPlaylists(context);
                        JSONObject playlist = null;

                        for (int index = 0; index < playlists.length(); ++index) {
                            JSONObject candidate = playlists.optJSONObject(index);
                            if (candidate != null && playlistId.equals(candidate.optString("id"))) {
                                playlist = candidate;
                                break;
                            }
                        }

                        // When the playlist is no longer stored, the raw id serves as the cache
                        // name, and the server and credential parts of the URLs stay empty.
                        String catalogName = playlist != null ? DialogUtils.playlistKey(playlist) : playlistId;
                        LiveCatalogCache cache = new LiveCatalogCache(context, catalogName);

                        try {
                            if (cache.hasChannels()) {
                                ArrayList items = null;
                                if (!"*".equals(categoryKey) && !categoryKey.isEmpty()) {
                                    if ("#favorites".equals(categoryKey)) {
                                        loadFavorites(context);
                                        // Favorites are passed as the raw stored keys, scoped or
                                        // bare, together with the playlist id.
                                        items = cache.getChannelsForKeys(playlistId, favorites != null ? favorites
                                                : Collections.EMPTY_SET);
                                    } else if (categoryManager.getCustomGroup(categoryKey) != null) {
                                        CustomGroup customGroup = categoryManager.getCustomGroup(categoryKey);
                                        if (customGroup != null) {
                                            items = cache.getChannelsByIds(customGroup.channelIds);
                                        }
                                    } else {
                                        items = cache.getChannelsByCategory(categoryKey);
                                    }
                                } else {
                                    items = cache.getChannelsByCategory("*");
                                }

                                if (items != null && !items.isEmpty()) {
                                    // Same URL form as rebuildFromPlaylists: trimmed server,
                                    // "/live/", encoded user and password, item id, then the
                                    // configured suffix.
                                    String serverBase = playlist != null
                                            ? playlist.optString("serverUrl").replaceAll("/+$", "") : "";
                                    String credentialsPath = "/live/" + (playlist != null ? Uri.encode(playlist.optString("username")) : "") + "/"
                                            + (playlist != null ? Uri.encode(playlist.optString("password")) : "") + "/";
                                    String streamSuffix = Preconditions.streamSuffix(context);
                                    int number = 1;

                                    for (int index = 0; index < items.size(); ++index) {
                                        MediaItem2 item = (MediaItem2) items.get(index);
                                        String groupId = playlistId + "::" + item.categoryId;
                                        String directUrl = serverBase + credentialsPath + item.id + streamSuffix;
                                        result.add(new ChannelEntry(item.id, item.name, groupId, item.iconUrl, item.epgId, number++, item.hasCatchup, item.catchupDays, playlistId, directUrl));
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            try {
                                cache.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }

                            throw error;
                        }

                        cache.close();
                    } catch (Exception error) {
                        Log.e("LiveChannelManager", "Fallback load failed for " + group.groupId, error);
                    }
                }

                // State changes only from here on, so a failed load leaves the working list, group
                // and credentials untouched.
                if (result.isEmpty()) {
                    return false;
                } else {
                    this.channels.clear();
                    this.channels.addAll(result);
                    this.currentGroupId = group.groupId;
                    this.currentGroupName = group.groupName;
                    // Makes buildStreamUrl and the active playlist follow the group just loaded.
                    if (!playlistId.isEmpty()) {
                        this.applyPlaylistCredentials(context, playlistId);
                    }

                    // Keeps the previously playing channel selected when the new group contains
                    // it, otherwise moves to the first entry; for example, if channel 42 was
                    // playing and is third in the group, currentIndex becomes 2.
                    if (previous != null) {
                        for (int index = 0; index < this.channels.size(); ++index) {
                            if (previous.id.equals(((ChannelEntry) this.channels.get(index)).id)) {
                                this.currentIndex = index;
                                return true;
                            }
                        }

                        this.currentIndex = 0;
                        return true;
                    } else {
                        this.currentIndex = 0;
                        return true;
                    }
                }
            } else {
                return false;
            }

        }
    }
}
