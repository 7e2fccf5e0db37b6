/*
 * Holds the views and playback state for one slot of a multi-player layout. The constructor looks
 * up each child view by id once, inside the given container. The mutable fields carry the slot's
 * ExoPlayer, its channel entry and whether the player has been prepared.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pelvavex.app.R;

public final class PlayerSlot
{
	public final int index;
	public final FrameLayout container;
	public final PlayerView playerView;
	public final ProgressBar progressBar;
	public final View emptyView;
	public final View errorView;
	public final TextView errorText;
	public final View header;
	public final TextView channelNumberView;
	public final TextView channelNameView;
	public final TextView audioBadgeView;

	/**
	 * Null until a player is assigned, since the constructor leaves it unset.
	 */
	public ExoPlayer player;
	public ChannelEntry controller;
	/**
	 * Starts false; it records whether the player in this slot has been prepared.
	 */
	public boolean prepared;

	public PlayerSlot(int index, FrameLayout container)
	{
		this.index = index;
		this.container = container;
		// findViewById searches only inside this slot's container, so identical ids in other slots
		// don't clash. It returns null when the layout has no view with that id.
		this.playerView = container.findViewById(R.id.slot_player_view);
		this.progressBar = container.findViewById(R.id.slot_progress);
		this.emptyView = container.findViewById(R.id.slot_empty_state);
		this.errorView = container.findViewById(R.id.slot_error_state);
		this.errorText = container.findViewById(R.id.slot_error_text);
		this.header = container.findViewById(R.id.slot_header);
		this.channelNumberView = container.findViewById(R.id.slot_channel_num);
		this.channelNameView = container.findViewById(R.id.slot_channel_name);
		this.audioBadgeView = container.findViewById(R.id.slot_audio_badge);
	}
}
