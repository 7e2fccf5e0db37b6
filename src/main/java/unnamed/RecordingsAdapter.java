/*
 * BaseAdapter that binds RecordingItems from a RecordingsActivity list to recording cards, reusing
 * views through a tag holder. Each row shows the title, a channel-and-time line, and chip, meta,
 * hint and badge texts chosen by the status ordinal. The card background depends on whether the
 * row is selected or checked and whether the list has focus. The context field is used to inflate
 * cards, while the activity field supplies colours and the recordingsList.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.dvr.RecordingItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RecordingsAdapter extends BaseAdapter {
    public final RecordingsActivity activity;
    public final RecordingsActivity context;
    public final List recordings;
    /**
     * The pattern is formatted with the device's default locale, so month names follow that
     * locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy · h:mm a", Locale.getDefault());

    public RecordingsAdapter(RecordingsActivity owner, RecordingsActivity activity, ArrayList arrayList) {
        this.activity = owner;
        this.context = activity;
        this.recordings = arrayList;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.recordings.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.recordings.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The row id is just the position, so ids change whenever items shift.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        View view2;
        // A null convertView means a new card, whose six TextViews are looked up once and cached
        // in a holder set as the tag; a reused view gets its holder back from the tag.
        if (view == null) {
            view2 = LayoutInflater.from(this.context).inflate(R.layout.item_recording_card, viewGroup, false);
            textViewHolder = new TextViewHolder();
            textViewHolder.titleView = (TextView) view2.findViewById(R.id.rec_program_title);
            textViewHolder.subtitleView = (TextView) view2.findViewById(R.id.rec_channel_subtitle);
            textViewHolder.ratingView = (TextView) view2.findViewById(R.id.rec_state_chip);
            textViewHolder.durationView = (TextView) view2.findViewById(R.id.rec_meta_info);
            textViewHolder.badgeView = (TextView) view2.findViewById(R.id.rec_action_hint);
            textViewHolder.statusView = (TextView) view2.findViewById(R.id.rec_status_badge);
            view2.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
            view2 = view;
        }
        RecordingItem recordingItem = (RecordingItem) this.recordings.get(i);
        textViewHolder.titleView.setText(recordingItem.programTitle);
        // Channel numbers above 0 are zero-padded to three digits, so 7 becomes "007 · "; 0 or
        // less leaves out the number.
        String str = recordingItem.channelNum > 0 ? String.format(Locale.US, "%03d · ", Integer.valueOf(recordingItem.channelNum)) : "";
        String str2 = str + recordingItem.channelName;
        // Uses the actual start time when it is positive, otherwise the scheduled time; Date reads
        // the value as milliseconds.
        long j = recordingItem.startTimeEpoch > 0 ? recordingItem.startTimeEpoch : recordingItem.scheduledAtEpoch;
        textViewHolder.subtitleView.setText(str2 + " · " + this.dateFormat.format(new Date(j)));
        // Status ordinals: 0 scheduled, 1 recording, 2 completed, 3 and 4 unavailable states
        switch (recordingItem.status.ordinal()) {
            case 0:
                textViewHolder.ratingView.setText("SCHEDULED");
                textViewHolder.ratingView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                textViewHolder.durationView.setText("Waiting for broadcast");
                textViewHolder.badgeView.setText("Cancel");
                textViewHolder.badgeView.setTextColor(this.activity.getColor(R.color.ui_text_primary));
                textViewHolder.statusView.setText("SCHED");
                textViewHolder.statusView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                break;
            case 1:
                textViewHolder.ratingView.setText("RECORDING");
                textViewHolder.ratingView.setBackgroundResource(R.drawable.bg_search_badge_live);
                textViewHolder.durationView.setText(recordingItem.getFormattedDuration() + " · " + recordingItem.getFormattedSize());
                textViewHolder.badgeView.setText("Stop");
                textViewHolder.badgeView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this.activity)]);
                textViewHolder.statusView.setText("REC");
                textViewHolder.statusView.setBackgroundResource(R.drawable.bg_search_badge_live);
                break;
            case 2:
                textViewHolder.ratingView.setText("COMPLETED");
                textViewHolder.ratingView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                textViewHolder.durationView.setText(recordingItem.getFormattedDuration() + " · " + recordingItem.getFormattedSize());
                textViewHolder.badgeView.setText("Play");
                textViewHolder.badgeView.setTextColor(this.activity.getColor(R.color.ui_text_primary));
                textViewHolder.statusView.setText("TS");
                textViewHolder.statusView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                break;
            case 3:
            case 4:
                // The chip text is the enum constant's name itself.
                textViewHolder.ratingView.setText(recordingItem.status.name());
                textViewHolder.ratingView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                TextView textView = textViewHolder.durationView;
                String str3 = recordingItem.errorMessage;
                // A null error message shows "Not available". Ordinals outside 0 to 4 change none
                // of the status views.
                if (str3 == null) {
                    str3 = "Not available";
                }
                textView.setText(str3);
                textViewHolder.badgeView.setText("Delete");
                textViewHolder.badgeView.setTextColor(this.activity.getColor(R.color.ui_text_secondary));
                textViewHolder.statusView.setText("OFF");
                textViewHolder.statusView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                break;
        }
        // A row counts as active when it is the list's selected position or is checked.
        boolean z = i == this.activity.recordingsList.getSelectedItemPosition() || this.activity.recordingsList.isItemChecked(i);
        // An active row in a focused list gets the focused card and its selected flag cleared;
        // otherwise the selected flag follows z and the plain card is used.
        if (z && this.activity.recordingsList.hasFocus()) {
            view2.setSelected(false);
            view2.setBackgroundResource(R.drawable.ui_recording_card_focused);
        } else {
            view2.setSelected(z);
            view2.setBackgroundResource(R.drawable.ui_recording_card);
        }
        return view2;
    }
}
