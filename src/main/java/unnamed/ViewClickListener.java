/*
 * Click listener that uses the type byte to pick its action. Kind 0 submits the code on a
 * MainActivity, and every other kind passes the click to PlayerControlView.c with the target.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.media3.ui.PlayerControlView;

import com.pelvavex.app.MainActivity;

public final class ViewClickListener implements View.OnClickListener {
  public final byte type;
  public final KeyEvent.Callback target;

  public ViewClickListener(KeyEvent.Callback target, byte type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    byte type = this.type;
    KeyEvent.Callback target = this.target;
    switch (type) {
      case 0:
        // The target must really be a MainActivity for kind 0, or the cast throws
        // ClassCastException.
        MainActivity activity = (MainActivity) target;
        int i = MainActivity.STATE_IDLE;
        activity.submitCode();
        return;
      default:
        PlayerControlView.c((PlayerControlView) target, v);
        return;
    }
  }
}
