/*
 * One adapter object implements many small callback interfaces, and each method forwards to the
 * stored target, cast to the type that method expects. The kind byte matters only in the three
 * methods that switch on it. Everywhere else the caller must pair an instance with a target of the
 * right type, or the cast throws ClassCastException when the callback fires. Most calls forward to
 * media3 player, extractor, download and track-selection classes. The rest go to app types such as
 * the settings screen, a cue list builder and a transformed multimap.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutputProvider;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.ProgressiveDownloader;
import androidx.media3.exoplayer.scheduler.RequirementsWatcher;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.RankingDataComparator;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.video.FixedFrameRateEstimator;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.ts.SeiReader;

import com.pelvavex.app.SettingsActivity;

import java.util.List;

/**
 * The kind values tested here are 4, 6 and 11, and any other value takes the default branch of the
 * switch it reaches.
 */
public final class DelegatingListener implements AudioCapabilitiesReceiver.Listener, RankingDataComparator.InvalidationListener, ByteArrayDataSource.UriResolver, Callback, TrackSelector.InvalidationListener, DefaultTrackSelector.TrackInfo.Factory, BooleanStateCallback, DrmSessionManagerProvider, RequirementsWatcher.Listener, BinarySearchSeeker.SeekTimestampConverter, SampleReader, FixedFrameRateEstimator.Listener, EntryMapping, CacheWriter.ProgressListener, ProgressiveMediaExtractor.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, ListenerSet.IterationFinishedEvent, PlaybackMetadata, Consumer {
    public final byte kind;
    public final Object target;

    public DelegatingListener(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        ((AudioTrackAudioOutputProvider) this.target).onAudioCapabilitiesChanged(audioCapabilities);
    }

    @Override
    public final void onRankingDataComparatorInvalidated() {
        ((BasePreloadManager) this.target).invalidate();
    }

    @Override
    public final byte[] resolve(Uri uri) {
        // The target is the fixed byte array that the static helper receives together with each
        // requested Uri.
        return ByteArrayDataSource.b((byte[]) this.target, uri);
    }

    /**
     * Each CuesWithTiming given to this Consumer is added to the target builder, so cues collect
     * in the order they arrive.
     */
    @Override
    public final void accept(Object obj) {
        ((ImmutableListBuilder) this.target).add((CuesWithTiming) obj);
    }

    @Override
    public final void onTrackSelectionsInvalidated(TrackSelectionParameters trackSelectionParameters) {
        // Kind 4 calls onParametersActivated through the plain TrackSelector type. Every other
        // kind casts to DefaultTrackSelector, which holds only when the target is one.
        switch (this.kind) {
            case 4:
                ((TrackSelector) this.target).onParametersActivated(trackSelectionParameters);
                return;
            default:
                ((DefaultTrackSelector) this.target).onParametersActivated(trackSelectionParameters);
                return;
        }
    }

    @Override
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        // The target here is a DefaultTrackSelector.Parameters. It goes to the static helper with
        // the renderer index, the track group and the per-format support flags.
        return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.target, i, trackGroup, iArr);
    }

    @Override
    public final void onStateChanged(int i, boolean z) {
        // Kind 6 writes the latest state into slot 0 of a one-element array, so a caller can read
        // the result after the callback. Other kinds post a PostedAction of kind 7, carrying the
        // int, to the settings activity's UI thread, whatever thread the callback arrives on.
        switch (this.kind) {
            case 6:
                ((boolean[]) this.target)[0] = z;
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                int i2 = SettingsActivity.DEFAULT_CATEGORY;
                settingsActivity.runOnUiThread(new PostedAction(settingsActivity, i, (byte) 7));
                return;
        }
    }

    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        // Runs when a ListenerSet finishes a round of events. The target player handles each
        // listener together with the flags collected in that round.
        SimpleBasePlayer.x((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        return DownloadHelper.b((DrmSessionManager) this.target, mediaItem);
    }

    @Override
    public final long timeUsToTargetTime(long j) {
        // The binary search seeker compares sample numbers, so a target time in microseconds is
        // turned into a FLAC sample number using the stream metadata.
        return ((FlacStreamMetadata) this.target).getSampleNumber(j);
    }

    @Override
    public final void consume(long j, ParsableByteArray parsableByteArray) {
        // Kind 11 sends the timestamp and payload to the fragmented MP4 extractor, and every other
        // kind sends them to the SeiReader.
        switch (this.kind) {
            case 11:
                FragmentedMp4Extractor.c((FragmentedMp4Extractor) this.target, j, parsableByteArray);
                return;
            default:
                SeiReader.a((SeiReader) this.target, j, parsableByteArray);
                return;
        }
    }

    @Override
    public final void onFrameRateEstimateChanged(float f) {
        // Each new frame-rate estimate is passed with the target video renderer to its static
        // helper.
        MediaCodecVideoRenderer.b((MediaCodecVideoRenderer) this.target, f);
    }

    @Override
    public final Object apply2(Object obj, Object obj2) {
        // obj is the map key and obj2 its value list. Each element of the list is mapped through a
        // DelegatingFunction built from the multimap's value function and that key.
        TransformedMultimap transformedMultimap = (TransformedMultimap) this.target;
        List list = (List) obj2;
        CoordinatorHandler coordinatorHandler = transformedMultimap.valueFunction;
        return CollectionSupport.transformList(list, new DelegatingFunction(coordinatorHandler, obj));
    }

    @Override
    public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
        // Requirement changes reach the download manager together with the watcher that reported
        // them.
        DownloadManager.a((DownloadManager) this.target, requirementsWatcher, i);
    }

    @Override
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // The target ExtractorsFactory and the player id go to the factory helper, which supplies
        // the extractor.
        return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.target, playerId);
    }

    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        // The definition is passed with the target RandomTrackSelection.Factory to its static
        // helper.
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    @Override
    public final void onProgress(long j, long j2, long j3) {
        // The cache writer's three progress longs are forwarded unchanged to the downloader.
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, j, j2, j3);
    }

    @Override
    public final void accept2(String str) {
        // The string becomes a cast search started from the target activity.
        CastLookup.startSearch((Activity) this.target, str);
    }
}
