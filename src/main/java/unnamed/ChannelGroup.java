package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The id comes from the "id" key via optString. channelIds is built once in the constructor, so
 * later changes to entries are not reflected in it. config/playlist, name, categories and channels
 * are the names the live browser reads for json, title, items and entries.
 */
public final class ChannelGroup {
    public final ArrayList entries;
    public final HashSet channelIds = new HashSet();
    public final JSONObject json;
    public final String id;
    public final String title;
    public final ArrayList items;
    public final JSONObject config;
    public final JSONObject playlist;
    public final String name;
    public final ArrayList categories;
    public final ArrayList channels;

    public ChannelGroup(JSONObject json, String title, ArrayList items, ArrayList entries) {
        this.json = json;
        this.id = json.optString("id");
        this.title = title;
        this.items = items;
        this.entries = entries;
        this.config = json;
        this.playlist = json;
        this.name = title;
        this.categories = items;
        this.channels = entries;
        int size = entries.size();
        int index = 0;
        // Null entries and null ids are skipped, and duplicate ids collapse into one.
        while (index < size) {
            Object obj = entries.get(index);
            index++;
            MediaItem2 entry = (MediaItem2) obj;
            if (entry != null && entry.id != null) {
                channelIds.add(entry.id);
            }
        }
    }

    public final boolean containsChannel(String targetName) {
        // A null name always returns false.
        if (targetName != null) {
            return this.channelIds.contains(targetName);
        }
        return false;
    }
}
