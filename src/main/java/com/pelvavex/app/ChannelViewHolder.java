/*
 * Holds the views of one channel row in a guide list and fills in its current-program line from
 * the activity's channel cache. The constructor looks up each child view once and tints the
 * reminder icon with the theme focus color. bindProgram reads the cached now/next pair for the
 * entry's id without querying any database, then shows the title with an elapsed-time progress
 * bar, or a placeholder text when nothing is cached.
 */
package com.pelvavex.app;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ChannelEntry;
import unnamed.ChannelGuideAdapter;
import unnamed.ThemeDrawables;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ChannelGuideAdapter adapter;
    public final TextView channelName;
    public final ImageView channelLogo;
    public final TextView channelNumber;
    public final TextView favoriteIcon;
    public final TextView programTitle;
    public final ProgressBar programProgress;
    public final ImageView reminderIcon;
    public final TextView playingBadge;

    public ChannelViewHolder(ChannelGuideAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.channelNumber = (TextView)v.findViewById(R.id.mini_channel_number);
        this.channelLogo = (ImageView)v.findViewById(R.id.mini_channel_logo);
        this.channelName = (TextView)v.findViewById(R.id.mini_channel_name);
        this.playingBadge = (TextView)v.findViewById(R.id.mini_badge_playing);
        this.favoriteIcon = (TextView)v.findViewById(R.id.mini_channel_fav);
        this.reminderIcon = (ImageView)v.findViewById(R.id.mini_channel_reminder);
        // The reminder view may be absent from the inflated layout, so the tint is applied only
        // when it was found.
        if (this.reminderIcon != null) {
            this.reminderIcon.setColorFilter(ThemeDrawables.getFocusColor(v.getContext()));
        }
        this.programTitle = (TextView)v.findViewById(R.id.mini_program_title);
        this.programProgress = (ProgressBar)v.findViewById(R.id.mini_program_progress);
    }

    public final void bindProgram(ChannelEntry entry) {
        long nowSec = System.currentTimeMillis() / 1000L;
        PlayerActivity activity = this.adapter.activity;
        EpgDatabase.Pair pair = (EpgDatabase.Pair)activity.channelCache.get(entry.id);
        ProgressBar pb = this.programProgress;
        TextView tv = this.programTitle;
        if (pair != null) {
            tv.setText(pair.now);
            long nowStop = pair.nowStop;
            long nowStart = pair.nowStart;
            // Show progress only while the current program is airing
            if (nowStop > nowStart && nowSec >= nowStart && nowSec <= nowStop) {
                // Elapsed share of the program as a whole percent, e.g. nowStart 1000, nowStop
                // 4600, nowSec 2800 gives 1800 * 100 / 3600 = 50; the nowStop > nowStart check
                // keeps the divisor positive.
                int percent = (int)((nowSec - nowStart) * 100L / (nowStop - nowStart));
                pb.setVisibility(View.VISIBLE);
                pb.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.getFocusColor(activity)));
                // Clamped to 1..100 so a program that has only just started still shows a sliver,
                // e.g. 0 becomes 1.
                pb.setProgress(Math.max(1, Math.min(100, percent)));
                return;
            }
            // A cached pair whose times are invalid or do not cover the current second keeps its
            // title but hides the bar.
            pb.setVisibility(View.GONE);
            return;
        }
        tv.setText("No information");
        pb.setVisibility(View.GONE);
    }
}
