/*
 * Binds EPG programme entries to rows of a mini-guide list shown by the player activity. Each bind
 * formats the programme time once and caches it on the item. It then compares start and stop, in
 * seconds, with the current time to style the row as live, ended or upcoming. Ended programmes
 * show REPLAY or ENDED depending on the selected channel's catch-up days. Focus and click
 * listeners are attached on every bind with the row's position.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;

public final class MiniGuideEpgAdapter extends RecyclerView.Adapter {
    public final PlayerActivity activity;
    public final ArrayList items = new ArrayList();

    public MiniGuideEpgAdapter(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Focus takes priority over live status: a focused live row still gets the overlay background.
     */
    public static void applyFocusBackground(View view, boolean focused, boolean live) {
        if (focused) {
            view.setBackground(ThemeDrawables.createOverlayDrawable(view.getContext()));
        } else if (live) {
            view.setBackground(ThemeDrawables.createPopupDrawable(view.getContext(), 8.0f));
        } else {
            view.setBackground(ThemeDrawables.createCardDrawable(view.getContext(), 8.0f));
        }
    }

    /**
     * Out-of-range positions give null instead of throwing; onBindViewHolder skips such rows.
     */
    public final EpgDatabase.EpgProgramItem getItem(int index) {
        if (index < 0 || index >= this.items.size()) {
            return null;
        }
        return (EpgDatabase.EpgProgramItem) this.items.get(index);
    }

    /**
     * Returns the first programme airing now; if none is, it returns 0, or -1 for an empty list.
     */
    public final int findCurrentIndex() {
        // Programme start and stop are compared in seconds, so the clock is divided down from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < this.items.size(); i++) {
            EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) this.items.get(i);
            if (item.start <= now && item.stop > now) {
                return i;
            }
        }
        return this.items.isEmpty() ? -1 : 0;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MiniEpgViewHolder2 h = (MiniEpgViewHolder2) holder;
        EpgDatabase.EpgProgramItem item = getItem(position);
        if (item == null) {
            return;
        }
        TextView titleView = h.titleView;
        View liveBadge = h.liveBadge;
        TextView reminderBadge = h.reminderBadge;
        TextView timeView = h.timeView;
        ProgressBar progressBar = h.progressBar;
        TextView pastBadge = h.pastBadge;
        titleView.setText(item.title);
        TextView descView = h.descView;
        String description = item.description;
        // A null, empty or whitespace-only description shows the placeholder text.
        descView.setText((description == null || description.trim().isEmpty()) ? "No description available." : item.description);
        long now = System.currentTimeMillis() / 1000;
        CharSequence formattedTime = item.formattedTime;
        // The formatted range is stored on the item, so later binds reuse it.
        if (formattedTime == null) {
            formattedTime = PlayerActivity.formatTimeRange(h.itemView.getContext(), item.start, item.stop);
            item.formattedTime = formattedTime;
        }
        timeView.setText(formattedTime);
        boolean live = item.start <= now && item.stop > now;
        boolean ended = item.stop <= now;
        if (live) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            liveBadge.setVisibility(0);
            pastBadge.setVisibility(8);
            timeView.setTextColor(ThemeDrawables.getFocusColor(h.itemView.getContext()));
            titleView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_primary));
            // A stop at or before the start would divide by zero or go negative, so the bar is
            // hidden.
            if (item.stop <= item.start) {
                progressBar.setVisibility(8);
            } else {
                // Example: start 1000, stop 2000, now 1250 gives 25; the clamp keeps a show that
                // has only just started at 1 rather than 0.
                int progress = (int) (((now - item.start) * 100) / (item.stop - item.start));
                progressBar.setVisibility(0);
                progressBar.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.getFocusColor(h.itemView.getContext())));
                progressBar.setProgress(Math.max(1, Math.min(100, progress)));
            }
        } else if (ended) {
            liveBadge.setVisibility(8);
            pastBadge.setVisibility(0);
            progressBar.setVisibility(8);
            ChannelEntry selected = this.activity.getSelectedChannel();
            // ended programmes still inside the channel's day window can be replayed
            boolean replayWindow = selected != null
                && selected.hasCatchup
                && selected.catchupDays > 0
                && item.start >= now - ((long) selected.catchupDays) * 86400;
            // Example: with 2 catch-up days, an ended programme qualifies only if it started no
            // earlier than now - 172800 seconds, and only on a catch-up channel.
            if (replayWindow) {
                pastBadge.setText("REPLAY");
                pastBadge.setTextColor(ThemeDrawables.getFocusColor(h.itemView.getContext()));
                timeView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_secondary));
                titleView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_primary));
            } else {
                pastBadge.setText("ENDED");
                pastBadge.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_secondary));
                timeView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_disabled));
                titleView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_secondary));
            }
        } else {
            liveBadge.setVisibility(8);
            pastBadge.setVisibility(8);
            progressBar.setVisibility(8);
            timeView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_secondary));
            titleView.setTextColor(ContextColors.getColor(h.itemView.getContext(), R.color.ui_text_primary));
        }
        // Layouts without a reminder badge skip the reminder lookup entirely.
        if (reminderBadge != null) {
            ChannelEntry selected = this.activity.getSelectedChannel();
            boolean reminded = selected != null && ReminderManager.getInstance(this.activity).hasLiveTitleMatch(selected.id, item.title);
            reminderBadge.setVisibility(reminded ? 0 : 8);
            if (reminded) {
                reminderBadge.setTextColor(ThemeDrawables.getFocusColor(h.itemView.getContext()));
            }
        }
        // Every branch above sets each badge and colour, so a recycled row keeps nothing from its
        // previous item.
        applyFocusBackground(h.itemView, h.itemView.hasFocus(), live);
        // Listeners are replaced on each bind so they capture the current position and live state.
        h.itemView.setOnFocusChangeListener(new EpgItemFocusListener(this, live, h, position));
        h.itemView.setOnClickListener(new EpgClickListener(this, h, position, (byte) 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mini_guide_epg, parent, false);
        return new MiniEpgViewHolder2(view);
    }
}
