/*
 * Turns Media3 player events into UI updates and recovery steps on one PlayerActivity. Changes in
 * playing or playback state refresh keep-screen-on and show short OSD messages. Errors are sorted
 * by HTTP status, error code or cause class name, and lead to a VLC switch, a seek back to the
 * live edge, a single TS-to-HLS URL swap, or the error overlay. Track changes write codec, size,
 * frame rate, bitrate and audio details to the activity, may request a display refresh-rate match
 * through DialogUtils' static fields, and queue PlayerStateTask runs on the UI thread, each tagged
 * with a byte code.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;

import com.pelvavex.app.PlayerActivity;

import java.util.Locale;

public final class PlayerListener implements Player.Listener {
   /**
    * Every piece of playback state this listener reads or changes lives on this activity.
    */
   public final PlayerActivity activity;

   public PlayerListener(PlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onIsPlayingChanged(boolean isPlaying) {
      // Runs before any early return, so keep-screen-on follows the new playing state even when
      // the OSD is suppressed.
      this.activity.applyPlaybackKeepScreenOn();

      // Never show OSD if we are finishing/destroyed
      if (this.activity.isFinishing() || this.activity.isDestroyed() || (this.activity.isLive && PlaybackManager.isReady)) {
         // Live playback with PlaybackManager.isReady set also takes this path: controls and
         // captions are hidden, and no message or PlayerStateTask follows.
         if (this.activity.generalControlsView != null) {
            this.activity.generalControlsView.setVisibility(View.GONE);
         }
         if (this.activity.captionText != null) {
            this.activity.captionText.setVisibility(View.GONE);
         }
         return;
      }

      // The listener reacts only in the READY state, so a playing flip during buffering or
      // preparation shows no Paused message.
      if (this.activity.exoPlayer != null && this.activity.exoPlayer.getPlaybackState() == Player.STATE_READY) {
         if (!isPlaying) {
            // Paused after it was ready
            this.activity.showTimedMessage("Paused");
         } else {
            // Playback just started, hide OSD and restart the overlay runnable
            this.activity.hideOsd();
            // Removing the runnable before posting it keeps only one hideOverlayRunnable pending
            // instead of stacking copies.
            this.activity.handler.removeCallbacks(this.activity.hideOverlayRunnable);
            this.activity.handler.post(this.activity.hideOverlayRunnable);
         }
      }
      // Task 5 is queued whether or not the READY check passed.
      this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 5));
   }

   @Override
   public final void onPlaybackStateChanged(int playbackState) {
      this.activity.applyPlaybackKeepScreenOn();
      // STATE_IDLE has no branch and only gets the keep-screen-on update.
      if (playbackState == Player.STATE_BUFFERING) {
         this.activity.showTimedMessage("Buffering\u2026");
      } else if (playbackState == Player.STATE_READY) {
         // onExoPlayerReady runs first. A playing player then hides the OSD, and a paused one
         // shows Ready.
         this.activity.onExoPlayerReady();
         if (this.activity.exoPlayer.isPlaying()) {
            this.activity.hideOsd();
         } else {
            this.activity.showTimedMessage("Ready");
         }
      } else if (playbackState == Player.STATE_ENDED) {
         // Player finished playing the content.
         if (this.activity.nextStreamUrl != null && !this.activity.nextStreamUrl.isEmpty()) {
            // The next-episode overlay needs a non-empty nextStreamUrl, the autoplay preference on
            // and the countdown not cancelled. Watch progress is saved only on the two fallback
            // paths, not when the overlay is shown.
            if (AppPrefs.isAutoplayNext(this.activity) && !this.activity.countdownCancelled) {
               this.activity.showNextEpisodeOverlay(0);
            } else {
               this.activity.showTimedMessage("Stream ended"); // Fallback if overlay disabled.
               this.activity.saveWatchProgress();
            }
         } else {
            this.activity.showTimedMessage("Stream ended");
            this.activity.saveWatchProgress();
         }
      }
   }

   @Override
   public final void onPlayerError(PlaybackException error) {
      PlayerActivity activity = this.activity;
      // Try to find HttpDataSource.InvalidResponseCodeException from the cause chain
      Throwable t = error;
      HttpDataSource.InvalidResponseCodeException httpEx = null;
      // The walk starts at the error itself and keeps the first HTTP status exception found in the
      // cause chain.
      while (t != null) {
         if (t instanceof HttpDataSource.InvalidResponseCodeException) {
            httpEx = (HttpDataSource.InvalidResponseCodeException) t;
            break;
         }
         t = t.getCause();
      }

      String userMsg;
      boolean isFatalError = false;
      if (httpEx != null) {
         int code = httpEx.responseCode;
         // The message is built from the HTTP status, and isFatalError decides how showError
         // treats it.
         userMsg = UiHelpers.appendInt(code, "Provider error: HTTP ");
         // Only treat auth/auth-dead codes as truly fatal
         if (code == 401 || code == 403 || code == 404 || code == 410) {
            isFatalError = true;
         }
      } else {
         userMsg = "Playback error: " + error.getErrorCodeName();
      }

      // If the error is clearly an unsupported format (not a network error),
      // switch to the VLC fallback when it is allowed and not already in use.
      if (!isFatalError && !activity.useVlcPlayer && !activity.audioFallback && AppPrefs.canUseVlcFallback(activity)) {
         boolean isFormatError = false;
         if (error != null) {
            int ec = error.errorCode;
            // Error codes treated as an unsupported format
            if (ec == 4001 || ec == 4002 || ec == 4003 || ec == 4005 || ec == 4004
                || ec == 3001 || ec == 3003) {
               isFormatError = true;
            }
            if (ec == 5001 || ec == 5002) {
               isFormatError = true;
            }
            // The live-edge recovery is reached only inside this VLC-eligible block. With VLC or
            // audio fallback active, or with a null exoPlayer, code 1002 falls through to the
            // later handling.
            if (ec == 1002) {
               // Behind the live window: re-seek to the live edge instead of switching engines.
               if (activity.exoPlayer != null) {
                  activity.exoPlayer.seekToDefaultPosition();
                  activity.exoPlayer.prepare();
                  return;
               }
            }
            // Check the deeper cause class name as well (for MediaCodec or UnrecognizedInputFormatException)
            Throwable cause = error.getCause();
            while (cause != null) {
               String cn = cause.getClass().getSimpleName();
               if (cn.contains("UnrecognizedInputFormat") || cn.contains("ParserException")
                  || cn.contains("Extractor") || cn.contains("UnsupportedFormatException")
                  || cn.contains("CodecException") || cn.contains("MediaCodec")
                  || cn.contains("DecoderException")) {
                  isFormatError = true;
                  break;
               }
               cause = cause.getCause();
            }
         }
         // Without a format match, control falls through to the HLS retry and then to showError.
         if (isFormatError) {
            activity.switchToVlc("Unsupported format on primary engine \u2014 switched to VLC fallback");
            return;
         }
      }

      // The TS to HLS retry runs only for live streams with engine 0. It runs at most once while
      // hlsFallbackTried stays true.
      if (activity.isLive && !activity.hlsFallbackTried && AppPrefs.getStreamFormatIndex(activity) == 0) {
         // If TS failed, try HLS fallback
         String currentUrl = activity.streamUrl;
         // The URL only has to contain ".ts" somewhere to enter here. Whether it is actually
         // rewritten is decided by the regex below.
         if (currentUrl != null && currentUrl.contains(".ts")) {
            // The flag is set before the rewrite, so a URL the regex leaves unchanged also uses up
            // the single retry.
            activity.hlsFallbackTried = true;
            // ".ts" is rewritten only at the end of the URL or just before '?'. For example
            // "live/5.ts?x=1" becomes "live/5.m3u8?x=1", while "live/a.ts/b" stays the same, so
            // the equality check skips the retry.
            String hlsUrl = currentUrl == null ? "" : currentUrl.replaceAll("\\.ts($|\\?)", ".m3u8$1");
            if (!hlsUrl.equals(activity.streamUrl)) {
               Log.i("PlayerActivity", "Live stream TS failed, falling back to HLS: " + hlsUrl);
               activity.showTimedMessage("Switching to HLS stream fallback\u2026");
               // streamUrl is replaced before any restart path runs, so all of them read the HLS
               // URL.
               activity.streamUrl = hlsUrl;
               activity.updateChannelTitle();

               // There are three restart paths: the VLC engine, a PlaybackManager URL swap when an
               // ExoPlayer exists, or a fresh initPlayer otherwise.
               if (activity.useVlcPlayer) {
                  activity.startVlcPlayback(0);
               } else if (activity.exoPlayer != null) {
                  // Use PlaybackManager to swap URL
                  LiveChannelManager lcm = LiveChannelManager.instance;
                  ChannelEntry entry = lcm.getCurrentChannel();
                  // The id of the current channel entry is preferred. The "channelId" intent extra
                  // is used only when there is no entry.
                  String channelId = entry != null ? entry.id : activity.getIntent().getStringExtra("channelId");
                  PlaybackManager manager = PlaybackManager.INSTANCE;
                  ExoPlayer player;
                  synchronized (manager) {
                     // play is called while holding the manager's monitor. The player it returns
                     // replaces activity.exoPlayer before the view is attached to it.
                     player = manager.play(activity, channelId, activity.streamUrl, false);
                  }
                  activity.exoPlayer = player;
                  manager.attachView(activity.playerView);
               } else {
                  activity.initPlayer(0, false);
               }
               return;
            }
         }
      }

      // Only truly fatal codes trigger the hard error overlay with all buttons
      activity.showError(userMsg, !isFatalError);
   }

   @Override
   public final void onRenderedFirstFrame() {
      PlayerActivity activity = this.activity;
      // A rendered first frame counts as recovery, so retryCount goes back to 0.
      activity.hideOsd();
      activity.applyPlaybackKeepScreenOn();
      activity.retryCount = 0;
   }

   @Override
   public final void onTracksChanged(Tracks tracks) {
      // These flags are gathered across all track groups and drive the VLC auto-switch checks
      // after the loop.
      boolean hasVideo = false;
      boolean videoSupported = false;
      boolean hasDolbyVision = false;
      boolean hasAudioTrack = false;
      boolean audioSupported = false;
      boolean hasDts = false;

      for (Tracks.Group group : tracks.getGroups()) {
         if (group.getType() == C.TRACK_TYPE_VIDEO) {
            hasVideo = true;
            // One supported video group is enough. A supported group next to an unsupported one
            // blocks the switch based on support alone.
            if (group.isSupported()) videoSupported = true;
            for (int i = 0; i < group.length; i++) {
               Format fmt = group.getTrackFormat(i);
               int trackSupport = group.getTrackSupport(i);
               // Dolby Vision is checked only on selected video tracks.
               if (group.isTrackSelected(i)) {
                  // ── DOLBY VISION / DVH1.07 DETECTION ──
                  boolean isDv = false;
                  if (fmt.codecs != null) {
                     String codecsLower = fmt.codecs.toLowerCase(Locale.US);
                     // The ".07." test matches any codec string that contains that substring, not
                     // only the dvhe and dvh1 prefixes.
                     if (codecsLower.contains("dvhe.07") || codecsLower.contains("dvh1.07")
                         || codecsLower.contains(".07.")) {
                        isDv = true;
                     }
                  }
                  // MIME type check — only treat as DV if the track isn't fully handled
                  if (!isDv && fmt.sampleMimeType != null
                      && fmt.sampleMimeType.toLowerCase(Locale.US).contains("dolby-vision")) {
                     // The MIME check counts only when the codec string did not match, and only
                     // for tracks the renderer does not report as FORMAT_HANDLED.
                     if (trackSupport != C.FORMAT_HANDLED) {
                        isDv = true;
                     }
                  }
                  if (isDv) hasDolbyVision = true;
               }
            }
         }
         if (group.getType() == C.TRACK_TYPE_AUDIO) {
            hasAudioTrack = true;
            if (group.isSupported()) audioSupported = true;
            // DTS-family detection looks at every audio track, selected or not.
            for (int i = 0; i < group.length; i++) {
               String mime = group.getTrackFormat(i).sampleMimeType;
               if (mime != null) {
                  String m = mime.toLowerCase(Locale.US);
                  if (m.contains("dts") || m.contains("truehd") || m.contains("dca") || m.contains("mlp")) {
                     hasDts = true;
                  }
               }
            }
         }

         // This second pass over the same group takes only selected tracks and copies their
         // details to the activity.
         for (int i = 0; i < group.length; i++) {
            if (!group.isTrackSelected(i)) continue;
            Format fmt = group.getTrackFormat(i);
            if (group.getType() == C.TRACK_TYPE_VIDEO) {
               // Store video info for OSD / UI
               if (fmt.width > 0 && fmt.height > 0) {
                  this.activity.videoWidth = fmt.width;
                  this.activity.videoHeight = fmt.height;
                  this.activity.setHdrColorMode(this.activity.isUhdContent());
               }
               if (fmt.sampleMimeType != null)
                  this.activity.videoCodec = fmt.sampleMimeType.replace("video/", "").toUpperCase();

               // Auto Frame Rate Match
               if (fmt.frameRate > 0.0f) {
                  this.activity.frameRate = fmt.frameRate;
                  SurfaceView sv = null;
                  if (this.activity.playerView != null
                          && this.activity.playerView.getVideoSurfaceView() instanceof SurfaceView) {
                     sv = (SurfaceView) this.activity.playerView.getVideoSurfaceView();
                  }
                  float videoFps = this.activity.frameRate;
                  // The rate must lie above 10 and at most 144 fps. It is also skipped when a rate
                  // was already applied within 0.05 fps of the last one, so 23.976 after 23.98
                  // does nothing.
                  if (!(videoFps <= 10.0f) && !(videoFps > 144.0f)
                          && !(DialogUtils.frameRateApplied && Math.abs(DialogUtils.lastFrameRate - videoFps) < 0.05f)) {
                     int frameRateMode = AppPrefs.getFrameRateIndex(this.activity);
                     // Mode 0 turns matching off. lastFrameRate is recorded before any attempt, so
                     // a failed attempt still blocks a retry at the same rate.
                     if (frameRateMode != 0) {
                        DialogUtils.lastFrameRate = videoFps;
                        boolean applied = false;
                        // The Surface request needs API 30 or later and a valid SurfaceView
                        // surface. Other video views leave sv null and go straight to the
                        // display-mode path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                && sv != null
                                && sv.getHolder() != null
                                && sv.getHolder().getSurface() != null
                                && sv.getHolder().getSurface().isValid()) {
                           // DEFAULT compatibility is used only in mode 2 on API 31 or later.
                           // Every other case uses FIXED_SOURCE.
                           int fcs = (frameRateMode == 2
                                   && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                   ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT
                                   : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;
                           try {
                              // API 31 and later go through ApiHelper, and API 30 goes through
                              // SurfaceFrameRateHelper.
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                 Surface surf = sv.getHolder().getSurface();
                                 ApiHelper.setFrameRate(surf, videoFps, fcs);
                                 Log.i("AutoFrameRate", "Applied Surface setFrameRate: " + videoFps + " fps, strategy=" + fcs);
                              } else {
                                 SurfaceFrameRateHelper.setFrameRate(
                                         sv.getHolder().getSurface(), videoFps);
                                 Log.i("AutoFrameRate", "Applied Surface setFrameRate: " + videoFps + " fps");
                              }
                              applied = true;
                              DialogUtils.frameRateApplied = true;
                           } catch (Throwable t) {
                              Log.w("AutoFrameRate",
                                      "Surface.setFrameRate failed, falling back to window mode",
                                      t);
                           }
                        }

                        // In mode 2 a successful Surface request skips the display mode switch
                        if (!applied || frameRateMode != 2) {
                           // Mode 1 always tries the display-mode switch. Mode 2 tries it only
                           // when the Surface request was skipped or threw.
                           try {
                              Display disp = null;
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                 disp = this.activity.getDisplay();
                              }
                              if (disp == null) {
                                 disp = this.activity.getWindowManager()
                                         .getDefaultDisplay();
                              }
                              if (disp != null) {
                                 Display.Mode currMode = disp.getMode();
                                 // The current mode id is captured only while defaultModeId is
                                 // still 0, so it keeps the mode that was active before the first
                                 // switch.
                                 if (DialogUtils.defaultModeId == 0) {
                                    DialogUtils.defaultModeId =
                                            currMode.getModeId();
                                 }
                                 Display.Mode[] supportedModes =
                                         disp.getSupportedModes();
                                 if (supportedModes != null
                                         && supportedModes.length != 0) {
                                    Display.Mode best = DialogUtils.findBestMode(
                                            supportedModes, currMode, videoFps);
                                    // When the best mode is the current one, nothing changes and
                                    // frameRateApplied stays as it was.
                                    if (best != null
                                            && best.getModeId()
                                                    != currMode.getModeId()) {
                                       WindowManager.LayoutParams lp =
                                               this.activity.getWindow().getAttributes();
                                       lp.preferredDisplayModeId =
                                               best.getModeId();
                                       // The changed preferredDisplayModeId takes effect only once
                                       // the attributes are set back on the window.
                                       this.activity.getWindow().setAttributes(lp);
                                       DialogUtils.frameRateApplied = true;
                                       Log.i("AutoFrameRate",
                                                "Switched display mode: " + best.getRefreshRate()
                                                        + "Hz for " + videoFps + "fps video");
                                    }
                                 }
                              }
                           } catch (Throwable t) {
                              Log.w("AutoFrameRate",
                                      "WindowManager preferredDisplayModeId failed", t);
                           }
                        }
                     }
                  }
               }

               // Only a positive bitrate replaces the stored value.
               if (fmt.bitrate > 0) {
                  this.activity.bitrate = fmt.bitrate;
               }
               // Task 1 is queued once for each selected video track.
               this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 1));
            } else if (group.getType() == C.TRACK_TYPE_AUDIO) {
               String codec = fmt.sampleMimeType;
               String label = fmt.label;
               this.activity.audioCodec =
                   PlayerActivity.formatAudioCodec(fmt.channelCount, codec, label);

               // Channel count and sample rate are kept only when positive, so earlier values
               // survive unknown fields.
               if (fmt.channelCount > 0) {
                   this.activity.audioChannels = fmt.channelCount;
               }
               if (fmt.sampleRate > 0) {
                   this.activity.sampleRate = fmt.sampleRate;
               }
               // The language tag is preferred and the label is the fallback. If both are empty,
               // the previous audioLanguage stays.
               if (fmt.language != null && !fmt.language.isEmpty()) {
                   this.activity.audioLanguage = PlayerActivity.formatLanguage(fmt.language);
               } else if (fmt.label != null && !fmt.label.isEmpty()) {
                   this.activity.audioLanguage = PlayerActivity.formatLanguage(fmt.label);
               }
               // Task 2 is queued once for each selected audio track.
               this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 2));
            }
         }
      }

      // ── AUTO-SWITCH: DTS audio detected but renderer can't decode it ──
      if (hasAudioTrack && !audioSupported && hasDts) {
         // A DTS switch returns early and skips the video check. If its VLC conditions fail, the
         // video check below still runs.
         if (!this.activity.useVlcPlayer && !this.activity.audioFallback && AppPrefs.canUseVlcFallback(this.activity)) {
            this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 3));
            return;
         }
      }

      // ── AUTO-SWITCH: unsupported or Dolby Vision video detected ──
      if (hasVideo && (!videoSupported || hasDolbyVision)) {
         // Task 4 uses the same VLC conditions as the DTS branch.
         if (!this.activity.useVlcPlayer && !this.activity.audioFallback && AppPrefs.canUseVlcFallback(this.activity)) {
            this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 4));
         }
      }
   }

   @Override
   public final void onVideoSizeChanged(VideoSize videoSize) {
      // Reports with zero size are ignored, so the stored size and HDR mode keep their previous
      // values.
      if (videoSize.width > 0 && videoSize.height > 0) {
         this.activity.videoWidth = videoSize.width;
         this.activity.videoHeight = videoSize.height;
         this.activity.setHdrColorMode(this.activity.isUhdContent());
         // Task 0 is queued only when the size is valid.
         this.activity.runOnUiThread(new PlayerStateTask(this, (byte) 0));
      }
   }
}
