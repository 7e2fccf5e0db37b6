/*
 * Keeps one process-wide ExoPlayer in INSTANCE. play creates the player on first use through
 * configurePlayer, which reads playback preferences for bitrate, audio, buffering and the user
 * agent. play then loads the URL with a MIME type guessed by buildMediaItem. attachView and
 * detachView move the player between PlayerViews. release frees the player and resets the URL and
 * label, so the next play builds everything again. The instance methods that touch shared state
 * run while holding the instance's lock.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import java.util.Locale;

public final class PlaybackManager {
    public static final PlaybackManager INSTANCE;
    public static volatile boolean isReady;
    public ExoPlayer player;
    public PlayerView playerView;
    public String mediaUrl;
    public String sourceLabel;
    public DefaultTrackSelector trackSelector;

    static {
        // Starting from empty strings keeps mediaUrl and sourceLabel non-null, the same values
        // release restores.
        PlaybackManager playbackManager = new PlaybackManager();
        playbackManager.mediaUrl = "";
        playbackManager.sourceLabel = "";
        INSTANCE = playbackManager;
        isReady = false;
    }

    public static MediaItem buildMediaItem(String url) {
        // A null or empty URL yields MediaItem.EMPTY and not a builder with no URI.
        if (url == null || url.isEmpty()) {
            return MediaItem.EMPTY;
        }

        MediaItem.Builder builder = new MediaItem.Builder().setUri(url);
        // The URL is lowercased, so ".M3U8" also matches, and the first check that matches wins.
        // For example, ".../live/a.m3u8" becomes HLS because the HLS check runs before "/live/". A
        // URL that matches none of these gets no MIME type.
        String lower = url.toLowerCase(Locale.US);
        if (lower.contains(".m3u8") || lower.contains("/hls/")) {
            builder.setMimeType("application/x-mpegURL");
        } else if (lower.contains(".mpd") || lower.contains("/dash/")) {
            builder.setMimeType("application/dash+xml");
        } else if (lower.contains(".ts") || lower.contains("/live/")) {
            builder.setMimeType("video/mp2t");
        } else if (lower.contains(".mkv")) {
            builder.setMimeType("video/x-matroska");
        } else if (lower.contains(".mp4")) {
            builder.setMimeType("video/mp4");
        } else if (lower.contains(".webm")) {
            builder.setMimeType("video/webm");
        } else if (lower.contains(".avi")) {
            builder.setMimeType("video/x-msvideo");
        }
        return builder.build();
    }

    public final synchronized void attachView(PlayerView view) {
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null && view != null) {
            PlayerView current = this.playerView;
            // Re-attaching the same view only sets the player again. A different view takes the
            // player through switchTargetView, with current possibly null. Nothing happens when
            // there is no player yet, so attaching before the first play has no effect.
            if (current == view) {
                view.setPlayer(exoPlayer);
            } else {
                PlayerView.switchTargetView(exoPlayer, current, view);
                this.playerView = view;
            }
        }
    }

    public final void configurePlayer(Context context) {
        boolean forceHighest;
        if (context == null) {
            forceHighest = false;
        } else {
            forceHighest = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).getBoolean("force_highest_bitrate", false);
        }

        DefaultBandwidthMeter.Builder bwBuilder = new DefaultBandwidthMeter.Builder(context);
        if (forceHighest) {
            // The bandwidth meter works in bits per second, so the first track choice starts from
            // a 50 Mbit/s estimate when the highest bitrate is forced.
            bwBuilder.setInitialBitrateEstimate(50000000L);
        }
        DefaultBandwidthMeter meter = bwBuilder.build();

        DefaultTrackSelector selector = new DefaultTrackSelector(context);
        // The selector is kept in the field so the same instance can be handed to
        // ExoPlayer.Builder below.
        this.trackSelector = selector;
        DefaultTrackSelector.Parameters.Builder paramsBuilder = selector.buildUponParameters()
            .setForceHighestSupportedBitrate(forceHighest)
            .setViewportSizeToPhysicalDisplaySize(context, true);

        if (PlayerEngines.isTunnelingEnabled(context)) {
            paramsBuilder.setTunnelingEnabled(true);
        }

        int surroundOut = PlayerEngines.getAudioOutputIndex(context);
        // Index 0 is stereo: at most 2 channels, limited to what the device supports, with audio
        // offload disabled. Index 1 allows any channel count, ignores device limits and enables
        // offload without gapless or speed-change support. Index 2 allows up to 8 channels within
        // device limits, with offload disabled. Any other value keeps the selector's defaults.
        if (surroundOut == 0) {
            paramsBuilder.setMaxAudioChannelCount(2);
            paramsBuilder.setConstrainAudioChannelCountToDeviceCapabilities(true);
            paramsBuilder.setAudioOffloadPreferences(new TrackSelectionParameters.AudioOffloadPreferences.Builder()
                .setAudioOffloadMode(0)
                .build());
        } else if (surroundOut == 1) {
            paramsBuilder.setMaxAudioChannelCount(Integer.MAX_VALUE);
            paramsBuilder.setConstrainAudioChannelCountToDeviceCapabilities(false);
            paramsBuilder.setAudioOffloadPreferences(new TrackSelectionParameters.AudioOffloadPreferences.Builder()
                .setAudioOffloadMode(1)
                .setIsGaplessSupportRequired(false)
                .setIsSpeedChangeSupportRequired(false)
                .build());
        } else if (surroundOut == 2) {
            paramsBuilder.setMaxAudioChannelCount(8);
            paramsBuilder.setConstrainAudioChannelCountToDeviceCapabilities(true);
            paramsBuilder.setAudioOffloadPreferences(new TrackSelectionParameters.AudioOffloadPreferences.Builder()
                .setAudioOffloadMode(0)
                .build());
        }

        String preferredAudio = PlayerEngines.getAudioLanguage(context);
        // A null, empty or "default" value (in any case) leaves the selector's language choice
        // unchanged.
        if (preferredAudio != null && !preferredAudio.isEmpty() && !"default".equalsIgnoreCase(preferredAudio)) {
            paramsBuilder.setPreferredAudioLanguage(preferredAudio);
        }
        this.trackSelector.setParameters(paramsBuilder);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .setEnableAudioFloatOutput(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        // Buffer durations: min, max, for playback, for playback after rebuffer
        int bufferProfile = PlayerEngines.getBufferSizeIndex(context);
        int[] bufferConfig;
        // Profile 1 is the smallest buffer and profiles 3 and 4 are larger. Profile 0 and any
        // other value, including 2, get middle sizes. For example, profile 4 buffers between 60 s
        // and 180 s, needs 4 s to start and 8 s after a rebuffer.
        if (bufferProfile == 0) {
            bufferConfig = new int[]{15000, 50000, 500, 3000};
        } else if (bufferProfile == 1) {
            bufferConfig = new int[]{5000, 20000, 500, 1500};
        } else if (bufferProfile == 3) {
            bufferConfig = new int[]{30000, 90000, 2000, 5000};
        } else if (bufferProfile == 4) {
            bufferConfig = new int[]{60000, 180000, 4000, 8000};
        } else {
            bufferConfig = new int[]{15000, 60000, 750, 2500};
        }

        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
            .setBufferDurationsMs(bufferConfig[0], bufferConfig[1], bufferConfig[2], bufferConfig[3])
            .setPrioritizeTimeOverSizeThresholds(true)
            .build();

        String userAgent = PlayerEngines.getUserAgent(context);
        // Redirects may switch between http and https. Connects time out after 15 s and reads
        // after 30 s. The bandwidth meter listens to each transfer so its estimate follows real
        // throughput.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(30000)
            .setTransferListener(meter);

        // Without a configured value, the factory keeps its default user agent.
        if (userAgent != null && !userAgent.isEmpty()) {
            httpFactory.setUserAgent(userAgent);
        }

        // DefaultDataSource serves local and content URIs itself and hands network URIs to
        // httpFactory.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpFactory);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
            .setLoadErrorHandlingPolicy(new HttpLoadErrorPolicy(5));

        ExoPlayer built = new ExoPlayer.Builder(context, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(this.trackSelector)
            .setBandwidthMeter(meter)
            .setLoadControl(loadControl)
            .build();

        this.player = built;
        // The network wake mode keeps CPU and Wi-Fi awake during playback; scale-to-fit fits the
        // video inside the surface.
        built.setWakeMode(C.WAKE_MODE_NETWORK);
        this.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build();

        // Passing true lets the player handle audio focus itself for media playback.
        this.player.setAudioAttributes(audioAttributes, true);
    }

    public final synchronized void detachView(PlayerView view) {
        // Only the view currently holding the player can detach it, so an old view detaching after
        // another one was attached does not take the player away.
        if (view != null && this.playerView == view) {
            view.setPlayer(null);
            this.playerView = null;
        }
    }

    public final synchronized ExoPlayer getPlayer() {
        return this.player;
    }

    public final ExoPlayer play(Context appContext, String title, String url, boolean forceReload) {
        synchronized (this) {
            // With no URL, nothing changes and the current player is returned, which is null if
            // none was ever configured.
            if (url == null || url.isEmpty()) {
                return this.player;
            }

            if (this.player == null) {
                // The application context is used so the player, which outlives any screen, does
                // not hold on to an activity.
                configurePlayer(appContext.getApplicationContext());
            }

            // Same URL without forceReload keeps the item and position; it is only re-prepared
            // when idle or in error, and restarted from the default position when ended.
            // The title is updated either way.
            boolean needRebuild = forceReload || !url.equals(this.mediaUrl);
            // The label is updated on every call, even when the URL is unchanged.
            this.sourceLabel = title == null ? "" : title;
            this.mediaUrl = url;

            if (needRebuild) {
                MediaItem mediaItem = buildMediaItem(url);
                this.player.setMediaItem(mediaItem);
                this.player.prepare();
            } else if (this.player.getPlaybackState() == Player.STATE_IDLE || this.player.getPlayerError() != null) {
                this.player.prepare();
            } else if (this.player.getPlaybackState() == Player.STATE_ENDED) {
                this.player.seekToDefaultPosition();
            }

            // play is called on every path, so asking again for the current URL resumes a paused
            // player.
            this.player.play();
            return this.player;
        }
    }

    public final synchronized void release() {
        // The view is cleared before the player is released so it never keeps a released player.
        // After the reset, a later play finds no player and an empty mediaUrl, and so rebuilds
        // from scratch.
        PlayerView view = this.playerView;
        if (view != null) {
            view.setPlayer(null);
        }
        this.playerView = null;

        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        this.player = null;
        this.trackSelector = null;
        this.mediaUrl = "";
        this.sourceLabel = "";
    }
}
