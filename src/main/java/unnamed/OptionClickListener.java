/*
 * Dialog click handler whose kind selects among five actions on different screens; items, extra
 * and data are cast to different types for each kind. Kinds 0, 2 and 4 toggle a media item in the
 * custom group at the clicked index, toast the outcome and reload the category if it is the one on
 * screen. Kind 1 stops a recording. Kind 3 applies an audio track override and refreshes the
 * player's labels and controls. Any other kind moves a playlist within the saved order, then
 * rebuilds the settings screen and reopens the reorder dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 browser groups, 1 browser stop-recording, 2 movie groups, 3 player audio track, any other
     * value settings playlist reorder.
     */
    public final byte kind;
    public final Activity activity;
    public final Serializable items;
    public final Object extra;
    public final Object data;

    public OptionClickListener(Activity activity, Serializable serializable, Object obj, Object obj2, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = serializable;
        this.extra = obj;
        this.data = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        String str2;
        String strConcat;
        switch (this.kind) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.activity;
                ArrayList arrayList = (ArrayList) this.items;
                CategoryManager categoryManager = (CategoryManager) this.extra;
                MediaItem2 mediaItem2 = (MediaItem2) this.data;
                ArrayList<String> arrayList2 = BrowserActivity.cachedPlaylists;
                // With 3 groups, indexes 0 to 2 toggle a group, 3 opens the create dialog, and any
                // other index does nothing.
                if (i >= 0 && i < arrayList.size()) {
                    CustomGroup customGroup2 = (CustomGroup) arrayList.get(i);
                    String str = customGroup2.id;
                    // toggleInGroup's boolean picks the message: true is reported as an addition,
                    // false as a removal.
                    if (categoryManager.toggleInGroup(str, mediaItem2.id)) {
                        strConcat = UiHelpers.concat("Added to ", customGroup2.name);
                    } else {
                        strConcat = UiHelpers.concat("Removed from ", customGroup2.name);
                    }
                    HudToast.showCategoryHud(browserActivity, strConcat);
                    // Reloads only when the toggled group is the category being shown, so the
                    // visible list reflects the change.
                    if (str.equals(browserActivity.selectedCategoryId)) {
                        browserActivity.selectCategory(str);
                    }
                } else if (i == arrayList.size()) {
                    // The entry after the groups creates a new group
                    browserActivity.showCreateGroupDialog(mediaItem2.id);
                }
                break;
            case 1:
                BrowserActivity browserActivity2 = (BrowserActivity) this.activity;
                RecordingItem recordingItem = (RecordingItem) this.items;
                DvrManager dvrManager = (DvrManager) this.extra;
                MediaItem2 mediaItem22 = (MediaItem2) this.data;
                ArrayList<String> arrayList3 = BrowserActivity.cachedPlaylists;
                // A null recording skips the stop call, but the stopped toast is still shown.
                if (recordingItem != null) {
                    dvrManager.stopRecording(recordingItem.id);
                }
                HudToast.showCategoryHud(browserActivity2, "⏹ Stopped recording " + mediaItem22.name);
                break;
            case 2:
                MovieActivity movieActivity = (MovieActivity) this.activity;
                ArrayList arrayList4 = (ArrayList) this.items;
                CategoryManager categoryManager2 = (CategoryManager) this.extra;
                MediaEntry2 mediaEntry2 = (MediaEntry2) this.data;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                if (i >= 0 && i < arrayList4.size()) {
                    CustomGroup customGroup3 = (CustomGroup) arrayList4.get(i);
                    String str3 = customGroup3.id;
                    if (categoryManager2.toggleInGroup(str3, mediaEntry2.id)) {
                        str2 = UiHelpers.concat("Added to ", customGroup3.name);
                    } else {
                        str2 = UiHelpers.concat("Removed from ", customGroup3.name);
                    }
                    HudToast.showCategoryHud(movieActivity, str2);
                    if (str3.equals(movieActivity.currentCategoryId)) {
                        movieActivity.loadMovies(str3);
                    }
                } else if (i == arrayList4.size()) {
                    // Unlike the browser case, no item id is passed to the create dialog.
                    movieActivity.showCreateGroupDialog();
                }
                break;
            case 3:
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                ArrayList arrayList5 = (ArrayList) this.items;
                ArrayList arrayList6 = (ArrayList) this.extra;
                String[] strArr = (String[]) this.data;
                Set set = PlayerActivity.activeTokens;
                playerActivity.getClass();
                // An index at or past the group count skips track selection but still dismisses
                // and restores the controls below.
                if (i < arrayList5.size()) {
                    Tracks.Group group = (Tracks.Group) arrayList5.get(i);
                    // arrayList6 runs parallel to arrayList5, giving the track index inside the
                    // group at the same position.
                    int iIntValue = ((Integer) arrayList6.get(i)).intValue();
                    DefaultTrackSelector defaultTrackSelector = playerActivity.trackSelector;
                    // Sets an override for this group's track type that selects the chosen track,
                    // replacing any previous override for that type.
                    defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters().setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), iIntValue)));
                    Format trackFormat = group.getTrackFormat(iIntValue);
                    String str4 = trackFormat.language;
                    // Language is preferred and label is the fallback; with neither, audioLanguage
                    // keeps its earlier value.
                    if (str4 == null || str4.isEmpty()) {
                        String str5 = trackFormat.label;
                        if (str5 != null && !str5.isEmpty()) {
                            playerActivity.audioLanguage = PlayerActivity.formatLanguage(trackFormat.label);
                        }
                    } else {
                        playerActivity.audioLanguage = PlayerActivity.formatLanguage(trackFormat.language);
                    }
                    // The codec text is always recomputed, unlike channels and sample rate below,
                    // which change only for positive values.
                    playerActivity.audioCodec = PlayerActivity.formatAudioCodec(trackFormat.channelCount, trackFormat.sampleMimeType, trackFormat.label);
                    int i2 = trackFormat.channelCount;
                    if (i2 > 0) {
                        playerActivity.audioChannels = i2;
                    }
                    int i3 = trackFormat.sampleRate;
                    if (i3 > 0) {
                        playerActivity.sampleRate = i3;
                    }
                    playerActivity.updateInfoLabels();
                    playerActivity.updateAudioLabel();
                    // strArr holds the display name for each dialog row, parallel to the group
                    // list.
                    HudToast.showCategoryHud(playerActivity, "Audio selected: " + strArr[i]);
                }
                // Runs whatever the index, so the dialog always closes and focus returns to
                // controlButton2 when it exists.
                dialog.dismiss();
                playerActivity.showControls();
                View view = playerActivity.controlButton2;
                if (view != null) {
                    view.requestFocus();
                }
                break;
            case 4:
                SeriesActivity seriesActivity = (SeriesActivity) this.activity;
                ArrayList arrayList7 = (ArrayList) this.items;
                CategoryManager categoryManager3 = (CategoryManager) this.extra;
                PlaylistItem playlistItem = (PlaylistItem) this.data;
                Pattern pattern2 = SeriesActivity.yearPattern;
                if (i >= 0 && i < arrayList7.size()) {
                    CustomGroup customGroup4 = (CustomGroup) arrayList7.get(i);
                    String str6 = customGroup4.id;
                    if (categoryManager3.toggleInGroup(str6, playlistItem.id)) {
                        strConcat = UiHelpers.concat("Added to ", customGroup4.name);
                    } else {
                        strConcat = UiHelpers.concat("Removed from ", customGroup4.name);
                    }
                    HudToast.showCategoryHud(seriesActivity, strConcat);
                    if (str6.equals(seriesActivity.selectedCategoryId())) {
                        seriesActivity.loadCategory(str6);
                    }
                } else if (i == arrayList7.size()) {
                    seriesActivity.showCreateGroupDialog();
                }
                break;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                ArrayList arrayList8 = (ArrayList) this.items;
                String str7 = (String) this.extra;
                String str8 = (String) this.data;
                int i4 = SettingsActivity.DEFAULT_CATEGORY;
                // 1 = move to top, 2 = move up, 3 = move down
                int iIntValue2 = ((Integer) arrayList8.get(i)).intValue();
                if (iIntValue2 == 1) {
                    // A null playlist id skips the reorder, but the toast still appears.
                    if (str7 != null) {
                        JSONArray jSONArrayLoadPlaylistOrder = DialogUtils.loadPlaylists(settingsActivity);
                        ArrayList arrayList9 = new ArrayList();
                        // The order is rebuilt from the "id" of each object in the stored array,
                        // skipping entries that are not objects.
                        for (int i6 = 0; i6 < jSONArrayLoadPlaylistOrder.length(); i6++) {
                            JSONObject jSONObjectOptJSONObject = jSONArrayLoadPlaylistOrder.optJSONObject(i6);
                            if (jSONObjectOptJSONObject != null) {
                                arrayList9.add(jSONObjectOptJSONObject.optString("id"));
                            }
                        }
                        // Saved only if the id was present; e.g. [a,b,c] with c moved gives
                        // [c,a,b].
                        if (arrayList9.remove(str7)) {
                            arrayList9.add(0, str7);
                            DialogUtils.savePlaylistOrder(settingsActivity, arrayList9);
                        }
                    }
                    HudToast.showCategoryHud(settingsActivity, "✓ Moved to top: " + str8);
                } else if (iIntValue2 == 2) {
                    if (str7 != null) {
                        JSONArray jSONArrayLoadPlaylistOrder2 = DialogUtils.loadPlaylists(settingsActivity);
                        ArrayList arrayList10 = new ArrayList();
                        for (int i7 = 0; i7 < jSONArrayLoadPlaylistOrder2.length(); i7++) {
                            JSONObject jSONObjectOptJSONObject2 = jSONArrayLoadPlaylistOrder2.optJSONObject(i7);
                            if (jSONObjectOptJSONObject2 != null) {
                                arrayList10.add(jSONObjectOptJSONObject2.optString("id"));
                            }
                        }
                        int iIndexOf = arrayList10.indexOf(str7);
                        // Swaps with the previous entry, so index 0 or an absent id changes
                        // nothing; e.g. [a,b,c] with b moved up gives [b,a,c].
                        if (iIndexOf > 0) {
                            String str9 = (String) arrayList10.get(iIndexOf - 1);
                            arrayList10.set(iIndexOf - 1, str7);
                            arrayList10.set(iIndexOf, str9);
                            DialogUtils.savePlaylistOrder(settingsActivity, arrayList10);
                        }
                    }
                    HudToast.showCategoryHud(settingsActivity, "✓ Moved up: " + str8);
                } else if (iIntValue2 == 3) {
                    if (str7 != null) {
                        JSONArray jSONArrayLoadPlaylistOrder3 = DialogUtils.loadPlaylists(settingsActivity);
                        ArrayList arrayList11 = new ArrayList();
                        for (int i8 = 0; i8 < jSONArrayLoadPlaylistOrder3.length(); i8++) {
                            JSONObject jSONObjectOptJSONObject3 = jSONArrayLoadPlaylistOrder3.optJSONObject(i8);
                            if (jSONObjectOptJSONObject3 != null) {
                                arrayList11.add(jSONObjectOptJSONObject3.optString("id"));
                            }
                        }
                        int iIndexOf2 = arrayList11.indexOf(str7);
                        // Swaps with the next entry; the last entry or an absent id is left alone,
                        // e.g. [a,b,c] with b moved down gives [a,c,b].
                        if (iIndexOf2 >= 0 && iIndexOf2 < arrayList11.size() - 1) {
                            String str10 = (String) arrayList11.get(iIndexOf2 + 1);
                            arrayList11.set(iIndexOf2 + 1, str7);
                            arrayList11.set(iIndexOf2, str10);
                            DialogUtils.savePlaylistOrder(settingsActivity, arrayList11);
                        }
                    }
                    HudToast.showCategoryHud(settingsActivity, "✓ Moved down: " + str8);
                }
                // Reopening the reorder dialog after rebuilding lets the user keep moving entries
                // against the new order.
                settingsActivity.rebuildPlaylistList();
                settingsActivity.refreshSettings();
                settingsActivity.showReorderDialog();
                break;
        }
    }
}
