/*
 * Performs one PlayerActivity update chosen by kind through the listener's activity: kinds 0 and 1
 * refresh the time display with the current video width and height, 2 refreshes the info and audio
 * labels, 3 and 4 switch playback to VLC with a message naming the DTS or Dolby Vision cause, and
 * any other kind refreshes the play/pause button.
 */
package unnamed;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class PlayerStateTask implements Runnable {
   public final byte kind;
   public final PlayerListener listener;

   public PlayerStateTask(PlayerListener listener, byte kind) {
      this.kind = kind;
      this.listener = listener;
   }

   public final void run() {
      byte kind = this.kind;
      PlayerListener listener = this.listener;
      switch(kind) {
      case 0:
         listener.activity.updateTimeDisplay(listener.activity.videoWidth, listener.activity.videoHeight);
         break;
      case 1:
         listener.activity.updateTimeDisplay(listener.activity.videoWidth, listener.activity.videoHeight);
         break;
      case 2:
         Set sharedKeys = PlayerActivity.SHARED_KEYS;
         listener.activity.updateInfoLabels();
         listener.activity.updateAudioLabel();
         break;
      case 3:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         listener.activity.switchToVlc("DTS audio requires VLC engine \u2014 switched to VLC fallback");
         break;
      case 4:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         listener.activity.switchToVlc("Dolby Vision / unsupported video format \u2014 switched to VLC fallback");
         break;
      default:
         sharedKeys = PlayerActivity.SHARED_KEYS;
         listener.activity.updatePlayPauseButton();
      }

   }
}
