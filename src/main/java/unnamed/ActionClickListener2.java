/*
 * Runs one of several click actions, chosen by the kind byte given at construction, and reads
 * target and payload as the screen object and the data that action needs. Kind 1 is the only case
 * that builds UI itself: a source picker dialog that lists a grouped title's streams. The other
 * kinds mainly call methods on the object held in target. Each case casts target and payload to
 * the types it expects, so a listener built with a kind that does not match its objects throws
 * ClassCastException on the first click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesDetailActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Values 0 to 6 pick a case in onClick, and any other value falls to the series source picker.
     */
    public final byte kind;
    /**
     * The screen-side object, whose type depends on kind, for example MovieDetailActivity for kind
     * 1.
     */
    public final Object target;
    /**
     * The data for the action, whose type also depends on kind, such as the MediaEntry2 group for
     * kind 1.
     */
    public final Object payload;

    public ActionClickListener2(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always builds a kind 0 listener that passes the entry's id to the callback; only element and
     * item are stored.
     */
    public ActionClickListener2(Callback element, ThumbnailEntry item, Context context) {
        this.kind = 0;
        this.target = element;
        this.payload = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // kind selects which screen's click action this listener performs
        switch (this.kind) {
            case 0:
                Object obj = this.target;
                final Callback element = (Callback) obj;
                final ThumbnailEntry item = (ThumbnailEntry) this.payload;
                element.accept2(item.id);
                return;
            case 1:
                final MovieDetailActivity activity = (MovieDetailActivity) this.target;
                final MediaEntry2 group = (MediaEntry2) this.payload;
                int i = MovieDetailActivity.NO_VALUE;
                final ArrayList<MediaEntry2> sourceList = group.children;
                // A group with one source or none skips the picker and opens directly through the
                // call after this block.
                if (sourceList.size() > 1) {
                    // A finishing activity must not show a dialog, so the click is dropped and
                    // nothing opens.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (sourceList.size() <= 1) {
                        AppUtils.openMediaEntry(activity, group);
                        return;
                    }
                    final Dialog dialog = new Dialog(activity, R.style.AppDialogTheme);
                    // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
                    // setContentView.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_source_picker);
                    if (dialog.getWindow() != null) {
                        // Color 0 is fully transparent, so the window adds no background behind
                        // the layout.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    // Every view lookup is null-checked, so if the layout lacks an id, that part
                    // is simply left unset.
                    TextView titleTv = (TextView) dialog.findViewById(R.id.picker_title);
                    TextView subTitleTv = (TextView) dialog.findViewById(R.id.picker_subtitle);
                    TextView tagTv = (TextView) dialog.findViewById(R.id.picker_header_tag);
                    if (tagTv != null) {
                        // The tag and each row's resolution label take the focus color picked from
                        // ThemeDrawables.palette for this activity.
                        tagTv.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                    }
                    LinearLayout streamListContainer = (LinearLayout) dialog.findViewById(R.id.picker_sources_list);
                    if (titleTv != null) {
                        titleTv.setText(group.name);
                    }
                    if (subTitleTv != null) {
                        // Counts distinct non-empty playlist names in first-seen order. Sources
                        // from playlists "A", "A" and "" give "3 streams available across 1 playlists".
                        Set<String> distinctPlaylists = new LinkedHashSet<>();
                        for (MediaEntry2 source : sourceList) {
                            if (source.playlistName != null && !source.playlistName.isEmpty()) {
                                distinctPlaylists.add(source.playlistName);
                            }
                        }
                        subTitleTv.setText(sourceList.size() + " streams available across " + distinctPlaylists.size() + " playlists");
                    }
                    View firstItem = null;
                    if (streamListContainer != null) {
                        streamListContainer.removeAllViews();
                        for (int idx = 0; idx < sourceList.size(); idx++) {
                            MediaEntry2 source2 = sourceList.get(idx);
                            // Rows are inflated with attachToRoot false and then added by hand, so
                            // each row keeps its layout params and is added exactly once.
                            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_dialog_source, (ViewGroup) streamListContainer, false);
                            TextView playlistTv = (TextView) itemView.findViewById(R.id.source_playlist_badge);
                            TextView resTv = (TextView) itemView.findViewById(R.id.source_res_label);
                            TextView detailsTv = (TextView) itemView.findViewById(R.id.source_detail_text);
                            if (playlistTv != null) {
                                // A source without a playlist name shows the label Playlist.
                                playlistTv.setText((source2.playlistName == null || source2.playlistName.isEmpty()) ? "Playlist" : source2.playlistName);
                            }
                            if (resTv != null) {
                                // When resolutionLabel finds nothing in the stream name, the row
                                // shows 1080p.
                                String resolutionStr = PlayerEngines.resolutionLabel(source2.name);
                                if (resolutionStr.isEmpty()) {
                                    resolutionStr = "1080p";
                                }
                                resTv.setText(resolutionStr);
                                resTv.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                            }
                            if (detailsTv != null) {
                                detailsTv.setText(source2.name);
                            }
                            // The click and key listeners both get the dialog, the activity and
                            // this row's source, so either way of choosing acts on the same
                            // stream.
                            itemView.setOnClickListener(new DialogClickListener2(dialog, activity, source2));
                            itemView.setOnKeyListener(new KeyActionListener(dialog, activity, source2, (byte) 2));
                            streamListContainer.addView(itemView);
                            // The first row is kept so it can take focus once the dialog is
                            // showing.
                            if (idx == 0) {
                                firstItem = itemView;
                            }
                        }
                    }
                    dialog.show();
                    if (firstItem != null) {
                        // Focus is requested after show, so the row is already in a window that
                        // can hold focus.
                        firstItem.requestFocus();
                        return;
                    }
                    return;
                }
                // A group with at most one child opens straight away.
                AppUtils.openMediaEntry(activity, group);
                return;
            case 2:
                final PlayerActivity activity2 = (PlayerActivity) this.target;
                final DispatchRunnable4 format = (DispatchRunnable4) this.payload;
                final Set set = PlayerActivity.activeTokens;
                // The player switch happens first, then the payload runnable runs, and only then
                // is the stored audio delay applied.
                activity2.switchPlayer();
                format.run();
                if (activity2.useVlcPlayer && activity2.vlcPlayer != null) {
                    // The delay is stored in milliseconds and passed multiplied by 1000, so 250 ms
                    // becomes 250000. It is applied only when the VLC player is in use and exists.
                    activity2.vlcPlayer.setAudioDelay(activity2.audioDelayMs * 1000L);
                    return;
                }
                return;
            case 3:
                final MiniGuideCategoryAdapter adapter = (MiniGuideCategoryAdapter) this.target;
                final CategoryViewHolder holder = (CategoryViewHolder) this.payload;
                final PlayerActivity activity3 = adapter.activity;
                final int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // -1 means the holder is no longer bound to an adapter position, so the click is
                // ignored.
                if (bindingAdapterPosition == -1) {
                    return;
                }
                final Set set2 = PlayerActivity.activeTokens;
                // Every handled click restarts the idle-hide timer and removes a pending guide
                // load from the handler before acting.
                activity3.scheduleIdleHide();
                final PlayerCacheTask guideLoader = activity3.guideLoader;
                if (guideLoader != null) {
                    activity3.handler.removeCallbacks(guideLoader);
                }
                final CategoryItem itemAt = adapter.getItem(bindingAdapterPosition);
                if (itemAt != null && itemAt.header) {
                    // A header row toggles its section instead of selecting it. The flag is true
                    // when the playlist id is not yet in collapsedSections.
                    activity3.toggleSection(bindingAdapterPosition, !activity3.collapsedSections.contains(itemAt.playlistId));
                    return;
                }
                // Other rows, and positions with no item, select that category.
                activity3.selectCategory(bindingAdapterPosition, true);
                return;
            case 4:
                final SearchActivity activity4 = (SearchActivity) this.target;
                final ArrayList<String> cast = (ArrayList) this.payload;
                final int i2 = SearchActivity.NO_FILTER;
                activity4.expandedOpen = true;
                // Cast names come first and suggestion terms follow, with duplicates dropped in
                // first-seen order. Cast [A, B] with suggestions [B, C] gives A, B, C and the
                // title ALL CAST & CREW (3+).
                final LinkedHashSet gen = new LinkedHashSet(cast);
                gen.addAll(activity4.suggestionTerms);
                final ArrayList castItems = new ArrayList(gen);
                activity4.showAllResults("ALL CAST & CREW (" + castItems.size() + "+)", castItems);
                // The trimmed query and the current search generation are captured now and handed
                // to the lookup callback together with the same merged set.
                final String query = activity4.searchInput.getText().toString().trim();
                final int generation = activity4.searchGeneration;
                CastLookup.requestSearch(query, 100, new ListenerEventTask(activity4, generation, query, gen, (byte) 3));
                return;
            case 5:
                final SearchActivity activity5 = (SearchActivity) this.target;
                final MediaEntry castActor = (MediaEntry) this.payload;
                final int i3 = SearchActivity.NO_FILTER;
                activity5.openEntry(castActor);
                return;
            case 6:
                final SearchResultAdapter listener = (SearchResultAdapter) this.target;
                final String term = (String) this.payload;
                final SearchActivity searchActivityContext = listener.activity;
                final int noFilter = SearchActivity.NO_FILTER;
                searchActivityContext.searchTerm(term);
                return;
            // Any kind outside 0 to 6 is treated as the series case and opens its source picker.
            default:
                final SeriesDetailActivity activity6 = (SeriesDetailActivity) this.target;
                final PlaylistItem castSeries = (PlaylistItem) this.payload;
                int initialIndex = SeriesDetailActivity.INITIAL_INDEX;
                activity6.showSourcePicker(castSeries);
                return;
        }
    }
}
