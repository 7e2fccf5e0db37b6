package androidx.media3.exoplayer;

// Stand-in for Media3's ExoPlayer: the player interface plus the ExoPlayer-only calls the app
// makes; Builder.build() returns an ExoPlayerImpl, which opens the media URL and reports states
// but decodes and renders nothing.

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public interface ExoPlayer extends Player {

    void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);

    void setWakeMode(int wakeMode);

    void setVideoScalingMode(int videoScalingMode);

    final class Builder {
        final Context context;
        DefaultMediaSourceFactory mediaSourceFactory;
        TrackSelector trackSelector;
        BandwidthMeter bandwidthMeter;
        LoadControl loadControl;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public Builder setTrackSelector(TrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
            return this;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl(this);
        }

        // R8-generated supplier lambdas of the real Builder: the ones taking a component hand it
        // back; the ones taking a Context built a default component, which the stand-in does not
        // have (it makes its own defaults in ExoPlayerImpl).
        public static Object a(RenderersFactory renderersFactory) { return renderersFactory; }

        public static Object f(RenderersFactory renderersFactory) { return renderersFactory; }

        public static Object n(RenderersFactory renderersFactory) { return renderersFactory; }

        public static Object q(RenderersFactory renderersFactory) { return renderersFactory; }

        public static Object g(LoadControl loadControl) { return loadControl; }

        public static Object v(LoadControl loadControl) { return loadControl; }

        public static Object i(BandwidthMeter bandwidthMeter) { return bandwidthMeter; }

        public static Object t(BandwidthMeter bandwidthMeter) { return bandwidthMeter; }

        public static Object o(AnalyticsCollector analyticsCollector, Clock clock) { return analyticsCollector; }

        public static Object r(AnalyticsCollector analyticsCollector, Clock clock) { return analyticsCollector; }

        public static Object b(Context context) { return null; }

        public static Object d(Context context) { return null; }

        public static Object e(Context context) { return null; }

        public static Object k(Context context) { return null; }

        public static Object l(Context context) { return null; }

        public static Object u(Context context) { return null; }
    }
}
