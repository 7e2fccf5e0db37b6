/*
 * Supplier that builds a new SimpleBasePlayer state from a stored state and one argument. The kind
 * value chooses which SimpleBasePlayer static helper is called. The two-argument constructor fixes
 * kind 5 and stores the player itself. The three-argument constructor accepts any kind, but its
 * argument must match the type that get casts it to.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Size;

public final class PlayerStateUpdate implements Supplier2 
{
  public final byte kind;
  public final Object argument;
  public final SimpleBasePlayer.State state;

  public PlayerStateUpdate(SimpleBasePlayer controller, SimpleBasePlayer.State state) 
  {
    this.kind = 5;
    this.argument = controller;
    this.state = state;
  }

  @Override
  public final Object get() 
  {
    byte type = this.kind;
    Object value = this.argument;
    SimpleBasePlayer.State playerState = this.state;
    switch (type) 
    {
      // Any kind not listed below, such as 7, falls to the default and is cast to
      // TrackSelectionParameters. An argument of the wrong type throws ClassCastException.
      default: return SimpleBasePlayer.M(playerState, (TrackSelectionParameters)value);
      case 6: return SimpleBasePlayer.y(playerState, (PlaybackParameters)value);
      case 5: return SimpleBasePlayer.S((SimpleBasePlayer)value, playerState);
      case 4: return SimpleBasePlayer.w(playerState, (AudioAttributes)value);
      case 3: return SimpleBasePlayer.b(playerState, (SurfaceView)value);
      case 2: return SimpleBasePlayer.D(playerState, (SurfaceHolder)value);
      case 1: return SimpleBasePlayer.q(playerState, (MediaMetadata)value);
      case 0: return SimpleBasePlayer.i(playerState, (Size)value);
    }
  }

  /**
   * Kinds 0 to 6 pick the matching case in get; any other value takes the default.
   */
  public PlayerStateUpdate(SimpleBasePlayer.State state, Object data, byte kind) 
  {
    this.kind = kind;
    this.state = state;
    this.argument = data;
  }
}
