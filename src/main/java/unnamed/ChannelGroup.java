package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The id comes from the "id" key via optString. names is built once in the constructor, so later
 * changes to entries are not reflected in it.
 */
public final class ChannelGroup {
    public final ArrayList entries;
    public final HashSet names = new HashSet();
    public final JSONObject json;
    public final String id;
    public final String title;
    public final ArrayList items;

    public ChannelGroup(JSONObject json, String title, ArrayList items, ArrayList entries) {
        this.json = json;
        this.id = json.optString("id");
        this.title = title;
        this.items = items;
        this.entries = entries;
        int size = entries.size();
        int index = 0;
        // Null entries and null titles are skipped, and duplicate titles collapse into one.
        while (index < size) {
            Object obj = entries.get(index);
            index++;
            ChannelEntry entry = (ChannelEntry) obj;
            if (entry != null && entry.title != null) {
                names.add(entry.title);
            }
        }
    }

    public final boolean containsName(String targetName) {
        // A null name always returns false.
        if (targetName != null) {
            return this.names.contains(targetName);
        }
        return false;
    }
}
