/*
 * Routes clicks from dialogs on the browser, group, movie, player, search, series, settings and
 * sports screens to the matching screen action. onClick casts target and payload to the types its
 * tag expects, so every constructor call must pass a matching pair; a mismatch fails with
 * ClassCastException only at click time. Tags 0 to 14 each have their own case, and any other tag
 * goes to TrackSelectionDialogBuilder.b. Several cases save the clicked index in SharedPreferences
 * before refreshing the screen.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.SportsCenterActivity;
import com.pelvavex.app.dvr.DvrManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.videolan.libvlc.MediaPlayer;

/**
 * Dialog click listener shared by several screens. Each instance pairs a target and a payload
 * with a byte tag that selects which action runs when an entry is clicked.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final Object payload;
    public final Object target;
    /**
     * Values 0 to 14 pick a screen action in onClick; anything else reaches the default branch.
     */
    public final byte type;

    public DialogChoiceListener(Object target, Object payload, byte type) {

        this.type = type;
        this.target = target;
        this.payload = payload;

    
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.type) {
            case 0: {
                BrowserActivity browserActivity = (BrowserActivity)this.target;
                CatalogEntry2 category = (CatalogEntry2)this.payload;
                ArrayList openItems = BrowserActivity.cachedPlaylists;
                browserActivity.selectCategory(category.key);
                return;
            }
            case 1: {
                ManageGroupsActivity groupsActivity = (ManageGroupsActivity)this.target;
                EditText nameInput = (EditText)this.payload;
                int defaultIndex = ManageGroupsActivity.DEFAULT_INDEX;
                // Names made only of whitespace trim to empty and are ignored silently, so no
                // blank group is ever created.
                String groupName = nameInput.getText().toString().trim();
                if(groupName.isEmpty()) {
                    return;
                }

                // The group type comes from the activity's own field, whereas the movie and series
                // cases hard-code "movies" and "series".
                CategoryManager.getInstance(groupsActivity, groupsActivity.groupType).createCustomGroup(groupName);
                HudToast.showCategoryHud(((Context)groupsActivity), "Created group: " + groupName);
                return;
            }
            case 2: {
                MovieActivity movieActivity = (MovieActivity)this.target;
                EditText nameInput = (EditText)this.payload;
                Pattern yearPattern = MovieActivity.YEAR_PATTERN;
                String groupName = nameInput.getText().toString().trim();
                if(groupName.isEmpty()) {
                    return;
                }

                CategoryManager.getInstance(movieActivity, "movies").createCustomGroup(groupName);
                // Reload the categories so the new group is listed by the time the confirmation
                // appears.
                movieActivity.reloadCategories();
                HudToast.showCategoryHud(((Context)movieActivity), "Group created: " + groupName);
                return;
            }
            case 3: {
                MovieActivity movieActivity = (MovieActivity)this.target;
                String categoryId = (String)this.payload;
                Pattern yearPattern = MovieActivity.YEAR_PATTERN;
                dialog.dismiss();
                // The clicked index itself is stored as the sort order, so reordering
                // seriesSortLabels changes what saved values mean. The dialog is dismissed
                // first, then the list is reloaded for the category id it was opened with.
                movieActivity.getSharedPreferences("playback_settings", 0).edit().putInt("movie_sort_order", which).apply();
                movieActivity.updateSortLabel();
                movieActivity.loadMovies(categoryId);
                return;
            }
            case 4: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                Runnable onChosen = (Runnable)this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                dialog.dismiss();
                // which indexes SubtitleUtils.LANGUAGES directly, so the dialog must list
                // languages in exactly that order. An index outside the list throws.
                LanguageOption language = (LanguageOption) SubtitleUtils.LANGUAGES.get(which);
                playerActivity.subtitleLanguage = language.code;
                // The activity field keeps the code as given, while the saved preference stores
                // its US-locale uppercase form. For example, "en" stays "en" in memory but is
                // saved as "EN".
                playerActivity.getSharedPreferences("playback_settings", 0).edit().putString("default_subtitle_lang", (language.code.toUpperCase(Locale.US))).apply();
                HudToast.showCategoryHud(((Context)playerActivity), "Language filter: " + (language.label));
                // The caller's follow-up runs last, after both the filter and the preference are
                // in place.
                onChosen.run();
                return;
            }
            case 5: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                String value = (String)this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                // Opens the language picker with a DeferredTask in mode 1 that carries this
                // string. Case 6 does the same with a UiTask wrapping an EditText.
                playerActivity.showSubtitleLanguageDialog(new DeferredTask(playerActivity, value, ((byte)1)));
                return;
            }
            case 6: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                EditText input = (EditText)this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                playerActivity.showSubtitleLanguageDialog(new UiTask(playerActivity, input, ((byte)0)));
                return;
            }
            case 7: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                int[] minuteOptions = (int[])this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                Handler handler = playerActivity.handler;
                // which indexes the minute options, and a value of 0 or less cancels. For example,
                // with options {0, 15, 30} and which 2, the timer is posted for 30 * 60000 =
                // 1,800,000 ms.
                playerActivity.sleepMinutes = minuteOptions[which];
                PlayerTask sleepTask = playerActivity.sleepTimerTask;
                // Remove any pending timer first so that resetting or cancelling never leaves two
                // sleep tasks queued on the handler.
                if(sleepTask != null) {
                    handler.removeCallbacks(sleepTask);
                    playerActivity.sleepTimerTask = null;
                }

                if(playerActivity.sleepMinutes > 0) {
                    sleepTask = new PlayerTask(playerActivity, ((byte)1));
                    playerActivity.sleepTimerTask = sleepTask;
                    // Widening to long before multiplying keeps large minute counts from
                    // overflowing int milliseconds.
                    handler.postDelayed(sleepTask, (((long)playerActivity.sleepMinutes)) * 60000);
                    HudToast.showCategoryHud(((Context)playerActivity), "Sleep timer set for " + playerActivity.sleepMinutes + " min");
                    // rowPanel may not exist yet, so the label update is skipped when it is null.
                    if(playerActivity.rowPanel != null) {
                        playerActivity.rowPanel.setText(playerActivity.sleepMinutes + "m");
                    }
                }
                else {
                    HudToast.showCategoryHud(((Context)playerActivity), "Sleep timer canceled");
                    if(playerActivity.rowPanel != null) {
                        playerActivity.rowPanel.setText("Off");
                    }
                }

                dialog.dismiss();
                return;
            }
            case 8: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                EpgDatabase.EpgProgramItem program = (EpgDatabase.EpgProgramItem)this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                Intent intent = new Intent(((Context)playerActivity), SearchActivity.class);
                intent.putExtra("initialQuery", program.title);
                intent.putExtra("searchFilter", 2);
                ((Context)playerActivity).startActivity(intent);
                return;
            }
            case 9: {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                MediaPlayer.TrackDescription[] tracks = (MediaPlayer.TrackDescription[])this.payload;
                Set knownKeys = PlayerActivity.KNOWN_KEYS;
                // Guards against a null track array or a stale index. Either way the dialog is
                // still dismissed and the controls come back.
                if(tracks != null && which < tracks.length) {
                    playerActivity.vlcPlayer.setAudioTrack(tracks[which].id);
                    playerActivity.vlcPlayer.setVolume(100);
                    playerActivity.parseSubtitleTitle(tracks[which].name);
                    playerActivity.updateInfoLabels();
                    playerActivity.updateAudioLabel();
                    HudToast.showCategoryHud(((Context)playerActivity), "Audio track: " + tracks[which].name);
                }

                dialog.dismiss();
                playerActivity.showControls();
                // Focus returns to controlButton2 when it exists, so remote navigation resumes
                // there.
                if(playerActivity.controlButton2 != null) {
                    playerActivity.controlButton2.requestFocus();
                }

                return;
            }
            case 10: {
                SearchActivity searchActivity = (SearchActivity)this.target;
                String[] sortLabels = (String[])this.payload;
                int noFilter = SearchActivity.NO_FILTER;
                dialog.dismiss();
                // The index is both saved and applied to the live sortOrder field before the
                // search runs again.
                searchActivity.getSharedPreferences("search_prefs", 0).edit().putInt("sort_order", which).apply();
                searchActivity.sortOrder = which;
                searchActivity.runSearch();
                // The HUD shows only the text before the first "(", trimmed. For example, "Name
                // (A-Z)" becomes "Sorted by: Name".
                searchActivity.showHud("Sorted by: " + sortLabels[which].split("\\(")[0].trim());
                return;
            }
            case 11: {
                SeriesActivity seriesActivity = (SeriesActivity)this.target;
                EditText nameInput = (EditText)this.payload;
                Pattern yearPattern = SeriesActivity.yearPattern;
                String groupName = nameInput.getText().toString().trim();
                if(groupName.isEmpty()) {
                    return;
                }

                CategoryManager.getInstance(seriesActivity, "series").createCustomGroup(groupName);
                seriesActivity.rebuildCategoryList();
                HudToast.showCategoryHud(((Context)seriesActivity), "Group created: " + groupName);
                return;
            }
            case 12: {
                SeriesActivity seriesActivity = (SeriesActivity)this.target;
                String categoryId = (String)this.payload;
                Pattern yearPattern = SeriesActivity.yearPattern;
                dialog.dismiss();
                // Unlike the movie case, no sort label is updated here; the category simply
                // reloads under the new order.
                seriesActivity.getSharedPreferences("playback_settings", 0).edit().putInt("series_sort_order", which).apply();
                seriesActivity.loadCategory(categoryId);
                return;
            }
            case 13: {
                SettingsActivity settingsActivity = (SettingsActivity)this.target;
                DvrManager.StorageInfo storageInfo = (DvrManager.StorageInfo)this.payload;
                int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                // Index 1 means external storage. It is refused while no USB drive is available,
                // which leaves the dialog open and the preference unchanged. Any other index
                // selects internal storage.
                if(which == 1) {
                    if(!storageInfo.isAvailable) {
                        HudToast.showCategoryHud(((Context)settingsActivity), "No external USB drive detected. Please connect a USB drive.");
                        return;
                    }
                }

                String location = which == 1 ? "EXTERNAL" : "INTERNAL";
                settingsActivity.getSharedPreferences("playback_settings", 0).edit().putString("dvr_storage_location", location).apply();
                // Redraw the storage section using the palette color at the current focus color
                // index.
                settingsActivity.refreshDvrStorage(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(((Context)settingsActivity))]);
                // location is reused for the human-readable name shown in the HUD.
                location = which == 1 ? "External USB Drive" : "Internal Storage";
                HudToast.showCategoryHud(((Context)settingsActivity), "Storage location set to " + location);
                dialog.dismiss();
                return;
            }
            case 14: {
                SportsCenterActivity sportsActivity = (SportsCenterActivity)this.target;
                ArrayList streams = (ArrayList)this.payload;
                int initialSelection = SportsCenterActivity.INITIAL_SELECTION;
                // Clicks outside the stream list are ignored, including negative which values such
                // as those sent by dialog buttons.
                if(which >= 0 && which < streams.size()) {
                    sportsActivity.playStream((ChannelEntry) streams.get(which));
                }

                return;
            }
            default: {
                // Any other tag hands the builder, the TrackSelectionView payload, the dialog and
                // the index to TrackSelectionDialogBuilder.b.
                TrackSelectionDialogBuilder.b(((TrackSelectionDialogBuilder)this.target), ((TrackSelectionView)this.payload), dialog, which);
            }
        }
    }
}
