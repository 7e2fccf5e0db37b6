/*
 * Runs one series-screen action, picked by taskType, against a SeriesActivity and one
 * PlaylistItem. Most branches call straight into the activity, prefs or reminder code, while type
 * 1 loads artwork and queues type 3 on the activity's imageExecutor. Type 3 fetches series info
 * from the playlist server, builds a summary line, caches it, stores details in a catalog database
 * and hands the results to the UI thread through a PlaylistTask. Types 6 and 7 rewrite the saved
 * favorites order, and any value above 7 opens the custom group menu.
 */
package unnamed;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeriesTaskRunnable implements Runnable {
    public final SeriesActivity activity;
    public final PlaylistItem item;
    /**
     * Picks the branch of run; values 0 to 7 have their own cases and every other value opens the
     * group menu.
     */
    public final byte taskType;

    public SeriesTaskRunnable(SeriesActivity seriesActivity, PlaylistItem playlistItem, byte b) {
        this.taskType = b;
        this.activity = seriesActivity;
        this.item = playlistItem;
    }

    @Override
    public final void run() {
        SeriesActivity seriesActivity = this.activity;
        PlaylistItem playlistItem = this.item;
        switch (this.taskType) {
            case 0:
                Pattern pattern = SeriesActivity.yearPattern;
                seriesActivity.openSeriesDetail(playlistItem);
                return;
            case 1:
                Pattern pattern2 = SeriesActivity.yearPattern;
                seriesActivity.loadArtwork(playlistItem.icon);
                // Details are fetched only for the item that is still selected, so artwork
                // requests for items already scrolled past trigger no server calls.
                if (playlistItem.id.equals(seriesActivity.selectedSeriesId)) {
                    seriesActivity.imageExecutor.submit(new SeriesTaskRunnable(seriesActivity, playlistItem, (byte) 3));
                    return;
                }
                return;
            case 2:
                Pattern pattern3 = SeriesActivity.yearPattern;
                // The playlist id stays empty when there is no current playlist, it lacks an id,
                // or reading it fails.
                String str = "";
                try {
                    JSONObject jSONObject = seriesActivity.currentPlaylist;
                    if (jSONObject != null && jSONObject.has("id")) {
                        str = seriesActivity.currentPlaylist.getString("id");
                    }
                } catch (Exception unused) {
                }
                ReminderManager.getInstance(seriesActivity).showVodReminderMenu(seriesActivity, "VOD_SERIES", playlistItem.name, "", playlistItem.icon, "", str, playlistItem.id, new SeriesTask(seriesActivity, (byte) 4));
                return;
            case 3:
                Pattern pattern4 = SeriesActivity.yearPattern;
                try {
                    String str2 = playlistItem.id;
                    String str3 = playlistItem.key;
                    // Checked again because the selection may change between queuing in type 1 and
                    // running here; a stale item is dropped.
                    if (!str2.equals(seriesActivity.selectedSeriesId)) {
                        return;
                    }
                    JSONObject jSONObject2 = null;
                    // Items with a key look up their own playlist; without a key, or if that
                    // lookup finds nothing, the current playlist is used, and with neither the
                    // task stops.
                    if (str3 != null && !str3.isEmpty()) {
                        jSONObject2 = DialogUtils.findPlaylist(seriesActivity, str3);
                    }
                    if (jSONObject2 == null) {
                        jSONObject2 = seriesActivity.currentPlaylist;
                    }
                    if (jSONObject2 == null) {
                        jSONObject2 = seriesActivity.currentPlaylist;
                    }
                    if (jSONObject2 == null) {
                        return;
                    }
                    // Trailing slashes are stripped so the path joins cleanly, e.g. a server value
                    // ending in two slashes loses both before /player_api.php is added. getString
                    // throws if serverUrl, username or password is missing, which ends the task
                    // through the outer catch.
                    String replaceAll = jSONObject2.getString("serverUrl").replaceAll("/+$", "");
                    // Uri.encode escapes reserved characters in the credentials and series id so
                    // they stay intact as query values.
                    String str4 = "username=" + Uri.encode(jSONObject2.getString("username")) + "&password=" + Uri.encode(jSONObject2.getString("password"));
                    JSONObject jSONObject3 = new JSONObject(SeriesActivity.fetchText(replaceAll + "/player_api.php?" + str4 + "&action=get_series_info&series_id=" + Uri.encode(playlistItem.id)));
                    JSONObject optJSONObject = jSONObject3.optJSONObject("info");
                    if (optJSONObject == null) {
                        optJSONObject = new JSONObject();
                    }
                    // Each field tries its primary key, then an alternate key, then an item value
                    // or an empty string, e.g. cast falls back to actors, and cover to movie_image
                    // and then the item icon.
                    String optString = optJSONObject.optString("name", playlistItem.name);
                    String optString2 = optJSONObject.optString("plot", "");
                    String optString3 = optJSONObject.optString("director", "");
                    String optString4 = optJSONObject.optString("cast", optJSONObject.optString("actors", ""));
                    String optString5 = optJSONObject.optString("tmdb_id", optJSONObject.optString("tmdb", ""));
                    String optString6 = optJSONObject.optString("imdb_id", optJSONObject.optString("imdb", ""));
                    String optString7 = optJSONObject.optString("cover", optJSONObject.optString("movie_image", playlistItem.icon));
                    // A backdrop overrides the cover: the first entry of a non-empty array, or a
                    // non-empty string; anything else keeps the cover.
                    Object opt = optJSONObject.opt("backdrop_path");
                    if (opt instanceof JSONArray) {
                        JSONArray jSONArray = (JSONArray) opt;
                        if (jSONArray.length() > 0) {
                            optString7 = jSONArray.optString(0, optString7);
                        }
                    } else if ((opt instanceof String) && !((String) opt).isEmpty()) {
                        optString7 = (String) opt;
                    }
                    ArrayList arrayList = new ArrayList();
                    String optString8 = optJSONObject.optString("releaseDate", optJSONObject.optString("releasedate", ""));
                    // Only values longer than 4 characters go through yearPattern, and the first
                    // group of the first match replaces the value; without a match the full text
                    // is kept.
                    if (optString8.length() > 4) {
                        Matcher matcher = SeriesActivity.yearPattern.matcher(optString8);
                        if (matcher.find()) {
                            optString8 = matcher.group(1);
                        }
                    }
                    // With no release date, a positive sortOrder is shown instead.
                    if (optString8.isEmpty() && playlistItem.sortOrder > 0) {
                        optString8 = String.valueOf(playlistItem.sortOrder);
                    }
                    if (!optString8.isEmpty()) {
                        arrayList.add(optString8);
                    }
                    JSONObject optJSONObject2 = jSONObject3.optJSONObject("episodes");
                    JSONArray optJSONArray = jSONObject3.optJSONArray("seasons");
                    // The season count prefers the seasons array length and falls back to the
                    // number of keys in episodes; 1 gives "1 Season" and 3 gives "3 Seasons". If
                    // both are empty, no season part is added.
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        arrayList.add(optJSONArray.length() + (optJSONArray.length() == 1 ? " Season" : " Seasons"));
                    } else if (optJSONObject2 != null && optJSONObject2.length() > 0) {
                        arrayList.add(optJSONObject2.length() + (optJSONObject2.length() == 1 ? " Season" : " Seasons"));
                    }
                    String optString9 = optJSONObject.optString("rating", "");
                    float f = 0.0f;
                    try {
                        if (!optString9.isEmpty()) {
                            // An unparseable rating leaves f at 0, which counts as no rating.
                            f = Float.parseFloat(optString9);
                        }
                    } catch (Exception unused2) {
                    }
                    // Ratings above 10 are treated as a 100-point scale
                    if (f > 10.0f) {
                        f /= 10.0f;
                    }
                    // A rating of 78 becomes 7.8 and shows as ★ 7.8. Values up to 0.05 count as
                    // missing, and the item's own rating is then used without the divide-by-10
                    // step.
                    if (f > 0.05f) {
                        arrayList.add(String.format(Locale.US, "★ %.1f", Float.valueOf(f)));
                    } else {
                        float f2 = playlistItem.rating;
                        if (f2 > 0.05f) {
                            arrayList.add(String.format(Locale.US, "★ %.1f", Float.valueOf(f2)));
                        }
                    }
                    // Genre comes from info, then the item's director field, then the item's
                    // category name unless that name is All.
                    String findCategoryName = optJSONObject.optString("genre", "");
                    if (findCategoryName.isEmpty()) {
                        findCategoryName = playlistItem.director;
                    }
                    if (findCategoryName.isEmpty()) {
                        String findCategoryName2 = seriesActivity.findCategoryName(playlistItem.group);
                        if (!findCategoryName2.equalsIgnoreCase("All")) {
                            findCategoryName = findCategoryName2;
                        }
                    }
                    if (!findCategoryName.isEmpty()) {
                        arrayList.add(findCategoryName);
                    }
                    // Parts are joined with bullet separators, e.g. 2019, 3 Seasons, ★ 7.8 and
                    // Drama form one line in that order; empty parts were never added.
                    String join = TextUtils.join("  •  ", arrayList);
                    // Cached by item id before the database write and UI update, so a later
                    // failure still leaves the cache filled.
                    seriesActivity.metaCache.put(playlistItem.id, new SeriesMetadata(optString, join, optString4, optString3, optString2, optString7));
                    String str5 = playlistItem.key;
                    // The database name is taken only for keyed items, from whichever playlist was
                    // chosen above, which is the current playlist if the key lookup failed.
                    String dbName = (str5 == null || str5.isEmpty()) ? null : DialogUtils.playlistKey(jSONObject2);
                    if (dbName != null && !dbName.isEmpty()) {
                        // Failures writing to the item's own database do not block the UI update
                        try (CatalogDatabase catalogDatabase = new CatalogDatabase(seriesActivity, dbName, (byte) 2)) {
                            catalogDatabase.updateShowDetails(playlistItem.id, optString4, optString3, findCategoryName, optString2);
                            catalogDatabase.updateShowExternalIds(playlistItem.id, optString5, optString6);
                        } catch (Exception unused3) {
                        }
                    } else if (seriesActivity.dbHelper != null) {
                        seriesActivity.dbHelper.updateShowDetails(playlistItem.id, optString4, optString3, findCategoryName, optString2);
                        seriesActivity.dbHelper.updateShowExternalIds(playlistItem.id, optString5, optString6);
                    }
                    // Views are updated on the UI thread because type 1 queues this branch on
                    // imageExecutor.
                    seriesActivity.runOnUiThread(new PlaylistTask(seriesActivity, playlistItem, optString, join, optString4, optString3, optString2, optString7));
                    return;
                } catch (Exception unused4) {
                    return;
                }
            case 4:
                Pattern pattern5 = SeriesActivity.yearPattern;
                // Shifts the item one place in the favorites by -1; type 5 shifts it by +1.
                seriesActivity.moveFavorite(playlistItem, -1);
                return;
            case 5:
                Pattern pattern6 = SeriesActivity.yearPattern;
                seriesActivity.moveFavorite(playlistItem, 1);
                return;
            case 6:
                Pattern pattern7 = SeriesActivity.yearPattern;
                AppPrefs.setSeriesSortMode(seriesActivity, 2);
                ArrayList favoriteIds = AppPrefs.loadFavorites(seriesActivity);
                ArrayList arrayList2 = seriesActivity.seriesItems;
                int size = arrayList2.size();
                int i = 0;
                // Every id in seriesItems not yet in favorites is appended in list order, and then
                // the item's id is moved to the front. E.g. favorites [b], items a, b, c and item
                // c give [b, a, c] and then [c, b, a].
                while (true) {
                    if (i >= size) {
                        favoriteIds.remove(playlistItem.id);
                        favoriteIds.add(0, playlistItem.id);
                        AppPrefs.saveFavorites(seriesActivity, favoriteIds);
                        seriesActivity.loadCategory("favorites");
                        // The favorites view is reloaded first, so the grid shows the new order
                        // before position 0 is selected.
                        seriesActivity.seriesGrid.setSelection(0);
                        seriesActivity.showSeries(playlistItem, 0);
                        HudToast.showCategoryHud(seriesActivity, "Moved to top of Watchlist");
                        return;
                    }
                    PlaylistItem playlistItem2 = (PlaylistItem) arrayList2.get(i);
                    if (!favoriteIds.contains(playlistItem2.id)) {
                        favoriteIds.add(playlistItem2.id);
                    }
                    i++;
                }
            case 7:
                Pattern pattern8 = SeriesActivity.yearPattern;
                AppPrefs.setSeriesSortMode(seriesActivity, 2);
                ArrayList favoriteIds2 = AppPrefs.loadFavorites(seriesActivity);
                ArrayList arrayList3 = seriesActivity.seriesItems;
                int size2 = arrayList3.size();
                int i2 = 0;
                while (true) {
                    // Same merge as type 6, but the item's id is moved to the end.
                    if (i2 >= size2) {
                        favoriteIds2.remove(playlistItem.id);
                        favoriteIds2.add(playlistItem.id);
                        AppPrefs.saveFavorites(seriesActivity, favoriteIds2);
                        seriesActivity.loadCategory("favorites");
                        // Clamped so an empty list selects 0 instead of -1.
                        int max = Math.max(0, arrayList3.size() - 1);
                        seriesActivity.seriesGrid.setSelection(max);
                        seriesActivity.showSeries(playlistItem, max);
                        HudToast.showCategoryHud(seriesActivity, "Moved to end of Watchlist");
                        return;
                    }
                    PlaylistItem playlistItem3 = (PlaylistItem) arrayList3.get(i2);
                    if (!favoriteIds2.contains(playlistItem3.id)) {
                        favoriteIds2.add(playlistItem3.id);
                    }
                    i2++;
                }
            default:
                Pattern pattern9 = SeriesActivity.yearPattern;
                CategoryManager instance = CategoryManager.getInstance(seriesActivity, "series");
                ArrayList customGroups = instance.getCustomGroups();
                // With no custom groups the menu is skipped and the create-group dialog opens
                // directly.
                if (customGroups.isEmpty()) {
                    seriesActivity.showCreateGroupDialog();
                    return;
                }
                ArrayList arrayList4 = new ArrayList();
                Iterator it = customGroups.iterator();
                while (it.hasNext()) {
                    CustomGroup customGroup = (CustomGroup) it.next();
                    // Each row marks membership with ✓ or ○ and shows the group's size, e.g. "✓
                    // Kids (4 series)". Rows keep the order of customGroups, which is passed to
                    // OptionClickListener along with the item.
                    arrayList4.add((customGroup.containsChannel(playlistItem.id) ? "✓ " : "○ ") + customGroup.name + " (" + customGroup.channelIds.size() + " series)");
                }
                // The create and cancel rows sit right after the groups, at indexes equal to the
                // group count and one more.
                arrayList4.add("➕ Create New Group...");
                arrayList4.add("Cancel");
                DialogUtils.showWithSelection(new AlertDialog.Builder(seriesActivity, R.style.AppDialogTheme).setTitle("Add / Remove: " + playlistItem.name).setItems((CharSequence[]) arrayList4.toArray(new String[0]), new OptionClickListener(seriesActivity, customGroups, instance, playlistItem, (byte) 4)).create(), 0);
                return;
        }
    }
}
