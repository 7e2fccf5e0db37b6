/*
 * Consumes left or right D-pad presses when the matching flag is set, and lets every other key
 * through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class DpadKeyListener2 implements View.OnKeyListener {
  public final boolean leftEnabled;
  public final boolean rightEnabled;

  public DpadKeyListener2(boolean z, boolean z2) {
    this.leftEnabled = z;
    this.rightEnabled = z2;
  }

  @Override
  public final boolean onKey(View view, int i, KeyEvent keyEvent) {
    Set set = PlayerActivity.activeTokens;
    // Only action 0 (ACTION_DOWN) is consumed, so key-ups return false. Key codes 21 and 22 are
    // Android's D-pad left and right.
    return keyEvent.getAction() == 0 && ((this.leftEnabled && i == 21) || (this.rightEnabled && i == 22));
  }
}
