/*
 * Click handler for a subtitle-choice dialog. Position 0 turns subtitles off, and downloadedIndex
 * switches to downloaded subtitles. Any other position picks the track at that position in the
 * parallel groups, trackIndexes and labels lists. In every case the dialog closes, the controls
 * are shown and controlButton2 gets focus if it exists.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;

import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;

public final class SubtitleTrackClickListener implements DialogInterface.OnClickListener
{
	public final PlayerActivity activity;
	public final int downloadedIndex;
	public final ArrayList groups;
	public final ArrayList trackIndexes;
	public final String[] labels;

	public SubtitleTrackClickListener(PlayerActivity activity, int downloadedIndex, ArrayList groups, ArrayList trackIndexes, String[] labels)
	{
		this.activity = activity;
		this.downloadedIndex = downloadedIndex;
		this.groups = groups;
		this.trackIndexes = trackIndexes;
		this.labels = labels;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		if (which == 0)
		{
			activity.clearSubtitles();
			// Ignoring default-flagged text tracks and clearing text overrides stops the player
			// from picking an embedded subtitle on its own.
			activity.trackSelector.setParameters(activity.trackSelector.buildUponParameters()
							.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
							.clearOverridesOfType(C.TRACK_TYPE_TEXT));
			HudToast.showCategoryHud(activity, "Subtitles turned off");

		}
		else if (which == downloadedIndex)
		{
			// Unlike the off case, clearSubtitles is not called here, so downloaded subtitles stay
			// in place while embedded text tracks are deselected.
			activity.trackSelector.setParameters(activity.trackSelector.buildUponParameters()
							.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
							.clearOverridesOfType(C.TRACK_TYPE_TEXT));
			HudToast.showCategoryHud(activity, "Using downloaded subtitles");

		}
		else
		{
			activity.clearSubtitles();
			// groups, trackIndexes and labels are all read at the dialog position, so the three
			// lists must follow the dialog's order.
			Tracks.Group selectedGroup = (Tracks.Group) groups.get(which);
			int trackIndex = (Integer) trackIndexes.get(which);
			// With a null group or a negative index, no track is selected and the label is left
			// unchanged, although subtitles were already cleared.
			if (selectedGroup != null && trackIndex >= 0)
			{
				// setOverrideForType replaces any existing text override with this group and
				// track.
				activity.trackSelector.setParameters(activity.trackSelector.buildUponParameters()
								.setOverrideForType(new TrackSelectionOverride(selectedGroup.getMediaTrackGroup(), trackIndex)));
				HudToast.showCategoryHud(activity, "Subtitles: " + labels[which]);
				if (activity.subtitleLabelView != null)
					activity.subtitleLabelView.setText(labels[which]);
			}
		}

		activity.showControls();
		if (activity.controlButton2 != null)
			activity.controlButton2.requestFocus();
	}
}
