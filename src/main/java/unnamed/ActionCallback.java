/*
 * Bundles two captured objects and a kind byte so that one type can serve as many different
 * callbacks: listener-set events, iteration-finished events, consumers, a throwing runnable, an
 * items-loaded callback and a text callback. Each entry point casts target and value to the types
 * its branch expects, then forwards them with the incoming argument to a static helper or to
 * CastLookup. Only invoke(Object) and accept read kind; the other methods ignore it. The caller
 * must therefore pair kind, target and value correctly, or the casts throw ClassCastException when
 * the callback fires.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ThrowingRunnable;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class ActionCallback implements ItemsCallback, ListenerSet.Event, ListenerSet.IterationFinishedEvent, Consumer, ThrowingRunnable, Callback {
   /**
    * First captured object; each entry point casts it differently, for example to an event time, a
    * collector, an activity, a media source, a dispatcher, an extractor or a renderer.
    */
   public final Object target;
   /**
    * Second captured object, usually the payload that is forwarded along with target.
    */
   public final Object value;
   /**
    * Selects the branch in invoke(Object) and accept; a value with no matching case falls through
    * to each method's default branch.
    */
   public final byte kind;

   /**
    * kind 17 pairs a dialog in value with an activity in target, as accept2 expects.
    */
   public ActionCallback(final AlertDialog dialog, final Activity activity) {
      this.kind = 17;
      this.value = dialog;
      this.target = activity;
   }

   /**
    * Nothing here checks that target and value suit the branch that kind will pick, so a mismatch
    * only surfaces as a ClassCastException at call time.
    */
   public ActionCallback(final Object target, final Object value, final byte kind) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }

    @Override
      public final void invoke(Object o) {
       // Every case expects target to be an AnalyticsListener.EventTime and value to be the
       // payload type named in that case, for example a Metadata for kind 6 or a VideoSize for
       // kind 11; the listener argument is always passed last.
       switch (this.kind) {
         case 6: {
            final AnalyticsListener analyticsListener = (AnalyticsListener)o;
            final Metadata metadata = (Metadata)this.value;
            DefaultAnalyticsCollector.D((AnalyticsListener.EventTime)this.target, metadata, analyticsListener);
            return;
         }
         case 9: {
            final AnalyticsListener analyticsListener2 = (AnalyticsListener)o;
            final List list2 = (List)this.value;
            DefaultAnalyticsCollector.L((AnalyticsListener.EventTime)this.target, list2, analyticsListener2);
            return;
         }
         case 7: {
            final AnalyticsListener analyticsListener3 = (AnalyticsListener)o;
            final Tracks tracks = (Tracks)this.value;
            DefaultAnalyticsCollector.w((AnalyticsListener.EventTime)this.target, tracks, analyticsListener3);
            return;
         }
         case 8: {
            final AnalyticsListener analyticsListener4 = (AnalyticsListener)o;
            final KeyRequestInfo keyRequestInfo = (KeyRequestInfo)this.value;
            DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime)this.target, keyRequestInfo, analyticsListener4);
            return;
         }
         case 5: {
            final AnalyticsListener analyticsListener5 = (AnalyticsListener)o;
            final AudioAttributes audioAttributes = (AudioAttributes)this.value;
            DefaultAnalyticsCollector.g((AnalyticsListener.EventTime)this.target, audioAttributes, analyticsListener5);
            return;
         }
         case 2: {
            final AnalyticsListener analyticsListener6 = (AnalyticsListener)o;
            final TrackSelectionParameters trackSelectionParameters = (TrackSelectionParameters)this.value;
            DefaultAnalyticsCollector.a((AnalyticsListener.EventTime)this.target, trackSelectionParameters, analyticsListener6);
            return;
         }
         case 1: {
            final AnalyticsListener analyticsListener7 = (AnalyticsListener)o;
            final PlaybackParameters playbackParameters = (PlaybackParameters)this.value;
            DefaultAnalyticsCollector.H((AnalyticsListener.EventTime)this.target, playbackParameters, analyticsListener7);
            return;
         }
         case 3: {
            final AnalyticsListener analyticsListener8 = (AnalyticsListener)o;
            final Player.Commands commands = (Player.Commands)this.value;
            DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime)this.target, commands, analyticsListener8);
            return;
         }
         case 10: {
            final AnalyticsListener analyticsListener9 = (AnalyticsListener)o;
            final DeviceInfo deviceInfo = (DeviceInfo)this.value;
            DefaultAnalyticsCollector.z((AnalyticsListener.EventTime)this.target, deviceInfo, analyticsListener9);
            return;
         }
         case 11: {
            final AnalyticsListener analyticsListener10 = (AnalyticsListener)o;
            final VideoSize videoSize = (VideoSize)this.value;
            DefaultAnalyticsCollector.p((AnalyticsListener.EventTime)this.target, videoSize, analyticsListener10);
            return;
         }
         // Any kind not listed above, including 0, 4 and anything above 11 such as 17, arrives
         // here, so value must then hold a CueGroup.
         default:
            DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime)this.target, (CueGroup)this.value, (AnalyticsListener)o);
            return;
     }
        
    }
    
    @Override
    public void invoke(final Object o, final FlagSet flags) {
        // Ignores kind; target must be the DefaultAnalyticsCollector and value the Player, and
        // flags is passed through unchanged from the listener set.
        DefaultAnalyticsCollector.A((DefaultAnalyticsCollector)this.target, (Player)this.value, (AnalyticsListener)o, flags);
    }
    
    @Override
    public void accept2(final String text) {
        ((AlertDialog)this.value).dismiss();
        // The dialog is dismissed before the entered text and the activity are handed to
        // CastLookup.startSearch, and nothing here checks text for null or blank.
        CastLookup.startSearch((Activity)this.target, text);
    }
    
    @Override
    public void onItemsLoaded(final List items) {
        final Activity activity = (Activity)this.target;
        final LinearLayout linearLayout = (LinearLayout)this.value;
        // Items can arrive after the activity has started finishing or been destroyed; returning
        // here keeps the results out of the layout of a dead activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Each card receives a new DelegatingListener built on the activity with kind 3.
        CastLookup.showCastCards(linearLayout, items, new DelegatingListener(activity, (byte)3));
    }
    
    @Override
    public void accept(final Object o) {
        // Kind 13 expects an AdsMediaSource and an AdPlaybackState, and kind 15 expects an
        // EventDispatcher and a MediaLoadData. Every other kind, 17 included, is treated as the
        // subtitle case, with a SubtitleExtractor, an AtomicLong and a CuesWithTiming argument.
        switch (this.kind) {
            case 13: {
                HlsInterstitialsAdsLoader.j((AdsMediaSource)this.target, (AdPlaybackState)this.value, (HlsInterstitialsAdsLoader.Listener)o);
                return;
            }
            case 15: {
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher)this.target, (MediaLoadData)this.value, (MediaSourceEventListener)o);
                return;
            }
            default: {
                SubtitleExtractor.a((SubtitleExtractor)this.target, (AtomicLong)this.value, (CuesWithTiming)o);
                return;
            }
        }
    }
    
    @Override
    public void run() {
        // Ignores kind; target and value must be a MediaCodecRenderer and a FormatHolder.
        MediaCodecRenderer.a((MediaCodecRenderer)this.target, (FormatHolder)this.value);
    }
}
