/*
 * Keeps a named list of channel ids with a creation time and converts the group to and from JSON.
 * addChannel, containsChannel and the id copy in toJson all lock on the group instance. fromJson
 * feeds the four-argument constructor, which copies the list it is given and replaces a
 * non-positive time with the current time.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomGroup {
    public final String id;
    public String name;
    public final ArrayList channelIds;
    public final long createdAtEpoch;

    public CustomGroup(String id, String name, ArrayList channels, long createdAt) {
        this.id = id;
        this.name = name;
        // The list is copied, so later changes to the caller's list do not reach the group.
        this.channelIds = new ArrayList(channels);
        // A time of zero or less, including a stored 0, becomes the current time.
        if (createdAt <= 0L) {
            createdAt = System.currentTimeMillis();
        }

        this.createdAtEpoch = createdAt;
    }

    public CustomGroup(String id, String name) {
        this.id = id;
        String groupName;
        // A null name becomes "Custom Group". Unlike the other constructor, this one always stamps
        // the current time.
        if (name == null) {
            groupName = "Custom Group";
        } else {
            groupName = name;
        }

        this.name = groupName;
        this.channelIds = new ArrayList();
        this.createdAtEpoch = System.currentTimeMillis();
    }

    public final boolean addChannel(String channelKey) {
        synchronized (this) {
            // Null, empty and already-present keys are rejected with false. True means the list
            // grew by one.
            if (channelKey != null && !channelKey.isEmpty()) {
                if (this.channelIds.contains(channelKey)) {
                    return false;
                } else {
                    this.channelIds.add(channelKey);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public final synchronized boolean containsChannel(String channelKey) {
        return channelKey != null && this.channelIds.contains(channelKey);
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", this.id);
            jsonObject.put("name", this.name);
            jsonObject.put("createdAtEpoch", this.createdAtEpoch);
            JSONArray channelArray = new JSONArray();
            // The ids are copied while holding the same lock addChannel uses, so an add cannot
            // change the list during the copy.
            synchronized (this) {
                for (Object channelId : channelIds) {
                    channelArray.put((String) channelId);
                }
            }
            jsonObject.put("channelIds", channelArray);
            return jsonObject;
        } catch (JSONException e) {
            return jsonObject;
        }
    }

    public static CustomGroup fromJson(JSONObject obj) {
        if (obj == null) return null;
        String id = obj.optString("id", "");
        String name = obj.optString("name", "Custom Group");
        // A missing field defaults to now. A stored value of 0 or less is replaced with now by the
        // constructor.
        long createdAtEpoch = obj.optLong("createdAtEpoch", System.currentTimeMillis());
        ArrayList channelIds = new ArrayList();
        JSONArray arr = obj.optJSONArray("channelIds");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Null, missing and empty entries are dropped, so ["a", "", "b"] loads as [a, b].
                String ch = arr.optString(i, null);
                if (ch != null && !ch.isEmpty()) channelIds.add(ch);
            }
        }
        return new CustomGroup(id, name, channelIds, createdAtEpoch);
    }
}
