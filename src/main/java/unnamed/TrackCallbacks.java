/*
 * A single object that can act as a track-info factory, a listener consumer or an items callback,
 * with its three fields read differently by each role. onItemsLoaded reads them as an activity, a
 * container and a dialog. accept uses kind to read them as ad-loader or media-source event
 * arguments. create reads them as track-selector parameters and two strings. A caller must store
 * the field types that the method it will trigger expects; otherwise that method throws
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.List;

public final class TrackCallbacks implements DefaultTrackSelector.TrackInfo.Factory, Consumer, ItemsCallback {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TrackCallbacks(Object object, Object object2, Object object3, byte b) {
        this.kind = b;
        this.first = object;
        this.second = object2;
        this.third = object3;
    }

    // ── ItemsCallback ────────────────────────────────────────────────────────
    @Override
    public void onItemsLoaded(List items) {
        final Activity activity = (Activity) this.first;
        final LinearLayout extraContainer = (LinearLayout) this.second;
        final AlertDialog dialog = (AlertDialog) this.third;
        // Results that arrive after the activity has begun finishing are dropped, so no cards are
        // added to a closing screen.
        if (activity.isFinishing()) return;
        // The cards go into the container, and their action callback receives the dialog and the
        // activity.
        CastLookup.showCastCards(extraContainer, items, new ActionCallback(dialog, activity));
    }

    // ── Consumer ─────────────────────────────────────────────────────────────
    @Override
    public void accept(Object listener) {
        // Kinds 1 and 2 feed HlsInterstitialsAdsLoader helpers. Kind 0 and every other value fall
        // to the MediaSourceEventListener.EventDispatcher helper.
        switch (this.kind) {
            case 1:
                HlsInterstitialsAdsLoader.d((AdsMediaSource) this.first, this.second, (Timeline) this.third, (HlsInterstitialsAdsLoader.Listener) listener);
                return;
            case 2:
                HlsInterstitialsAdsLoader.a((MediaItem) this.first, this.second, (AdViewProvider) this.third, (HlsInterstitialsAdsLoader.Listener) listener);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.d((MediaSourceEventListener.EventDispatcher) this.first, (MediaSource.MediaPeriodId) this.second, (MediaLoadData) this.third, (MediaSourceEventListener) listener);
                return;
        }
    }

    // ── TrackInfo.Factory ────────────────────────────────────────────────────
    @Override
    public List create(int rendererIndex, TrackGroup group, int[] trackIndices) {
        // The stored parameters and the two strings come first, followed by rendererIndex, group
        // and trackIndices as received; kind is not consulted here.
        return DefaultTrackSelector.g((DefaultTrackSelector.Parameters) this.first, (String) this.second, (String) this.third, rendererIndex, group, trackIndices);
    }
}
