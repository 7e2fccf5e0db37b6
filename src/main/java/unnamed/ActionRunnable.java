/*
 * Runs one deferred UI or player action, chosen by the kind byte. The target, position and payload
 * fields mean different things for each kind. A caller builds an instance and posts it to a
 * handler or thread, and run then casts target and payload to the types that kind expects, so a
 * wrong pairing throws ClassCastException. Several kinds treat the int as a request or generation
 * number and act only while it still matches the target's current counter, so results for older
 * requests are dropped.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActionRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    /**
     * Depending on kind, this holds a request id, a navigation or search generation, an item
     * position, a scroll offset or a channel count.
     */
    public final int position;
    public final Object payload;

    public ActionRunnable(Object target, int position, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object target = this.target;
        Object payload = this.payload;
        int i = this.position;
        int primaryCount = 0;
        int secondaryCount = 0;
        switch (kind) {
            case 0:
                BrowserActivity browser = (BrowserActivity) target;
                int position = i;
                CharSequence programTitle = (CharSequence) payload;
                ArrayList browserItems = BrowserActivity.cachedPlaylists;
                // The title is applied only if it answers the latest info request; a reply for
                // request 4 that arrives after request 5 was issued is ignored.
                if (position == browser.infoRequestId) {
                    browser.selectedProgramTitle.setText(programTitle);
                    break;
                }
                break;
            case 1:
                // Passes the dispatcher, the listener and the int to the dispatcher's static
                // helper.
                DrmSessionEventListener.EventDispatcher.c((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) payload, i);
                break;
            case 2:
                ListenerSet.a((CopyOnWriteArraySet) target, i, (ListenerSet.Event) payload);
                break;
            case 3:
                ShellNavigator shellNavigator = (ShellNavigator) target;
                int currentGeneration = shellNavigator.navGeneration;
                int generation = i;
                View view = (View) payload;
                // Focus moves only if no newer navigation has started and the drawer is VISIBLE
                // (0); otherwise the stale view is left alone.
                if (generation == currentGeneration && shellNavigator.drawer.getVisibility() == 0) {
                    view.requestFocus();
                    shellNavigator.refreshSelection();
                    break;
                }
                break;
            case 4:
                Activity activity = (BrowserActivity) target;
                ItemViews itemViews = (ItemViews) payload;
                // Each database is opened in try-with-resources, so it is closed even when
                // counting throws; mode 0 supplies primaryCount and mode 2 supplies
                // secondaryCount.
                int itemPosition = i;
                // Failures while counting leave the count at 0.
                try (CatalogDatabase catalogDatabase = new CatalogDatabase(activity, itemViews.detail, (byte) 0)) {
                    primaryCount = catalogDatabase.countItems("*", null);
                } catch (Exception e) {
                }
                try (CatalogDatabase catalogDatabase = new CatalogDatabase(activity, itemViews.detail, (byte) 2)) {
                    secondaryCount = catalogDatabase.countItems("*", null);
                } catch (Exception e) {
                }
                // The counts go through runOnUiThread, so ChannelGuideTask runs on the main
                // thread, where Android allows views to change, even if this case ran on a worker.
                activity.runOnUiThread(new ChannelGuideTask(itemPosition, primaryCount, secondaryCount, itemViews));
                break;
            case 5:
                SearchActivity searchActivity = (SearchActivity) target;
                View focusView = (View) payload;
                int scrollY = i;
                int noFilter = SearchActivity.NO_FILTER;
                focusView.requestFocus();
                ScrollView resultsScroll = searchActivity.resultsScroll;
                if (resultsScroll != null) {
                    // A negative offset is clamped, so -40 scrolls to 0.
                    resultsScroll.scrollTo(0, Math.max(0, scrollY));
                    break;
                }
                break;
            case 6:
                SearchActivity castSearch = (SearchActivity) target;
                int requestGeneration = i;
                ArrayList list = (ArrayList) payload;
                int castFilter = SearchActivity.NO_FILTER;
                // The panel is filled only while it is still open and no newer search has begun
                // since this list was built.
                if (castSearch.expandedOpen && requestGeneration == castSearch.searchGeneration) {
                    // With 12 people in the list, the heading reads "ALL CAST & CREW (12)".
                    castSearch.showExpandedCast("ALL CAST & CREW (" + list.size() + ")", list);
                    break;
                }
                break;
            default:
                SettingsCallback settingsCallback = (SettingsCallback) target;
                String playlistName = (String) payload;
                int channelCount = i;
                SettingsActivity settingsActivity = settingsCallback.activity;
                int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                // The playlist is marked first, then a HUD reports it; for example, a playlist
                // "News" with 240 channels shows "✓ News updated: 240 channels".
                settingsActivity.markPlaylistUpdated(playlistName);
                HudToast.showCategoryHud(settingsActivity, "\u2713 " + playlistName + " updated: " + channelCount + " channels");
                break;
        }
    }

    /**
     * Sets the same fields as the other constructor, with payload and int swapped in the parameter
     * list; kind stays last in both.
     */
    public ActionRunnable(Object target, Object payload, int position, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }
}
