/*
 * Drives the channel rows of the mini guide: items holds ChannelEntry objects, each bound into a
 * ChannelViewHolder that shows number, name, logo and playing, favorite and reminder markers. A
 * full bind rebuilds every part of a row and its listeners, while a payload bind refreshes only
 * the playing marker or the programme data. Both paths call prefetchChannel, which binds the
 * programme and, using the activity's channelCache and activeKeys, submits an EpgUpdateTask on the
 * activity's executor for ids not yet cached. The playing marker comes from LiveChannelManager's
 * current channel id at bind time, so rows change only when rebound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.ChannelViewHolder;
import com.pelvavex.app.EpgUpdateTask;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelGuideAdapter extends RecyclerView.Adapter {

    public final PlayerActivity activity;
    /**
     * Rows in adapter order; getItem casts each element to ChannelEntry.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Focus takes precedence over playing: a focused playing row gets the overlay drawable, not
     * the popup one, and unfocused rows get the popup or card drawable depending on isPlaying.
     */
    public static void applyRowBackground(View view, boolean hasFocus, boolean isPlaying) {
        if (hasFocus) {
            view.setBackground(ThemeDrawables.createOverlayDrawable(view.getContext()));
        } else if (isPlaying) {
            view.setBackground(ThemeDrawables.createPopupDrawable(view.getContext(), 10.0f));
        } else {
            view.setBackground(ThemeDrawables.createCardDrawable(view.getContext(), 10.0f));
        }
    }

    public ChannelGuideAdapter(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns null rather than throwing for a position outside 0..size-1, and both bind paths then
     * leave the row untouched.
     */
    public final ChannelEntry getItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return (ChannelEntry) this.items.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        int layoutResId = R.layout.item_mini_guide_channel;
        return new ChannelViewHolder(this, layoutInflater.inflate(layoutResId, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        boolean isActuallyAlive;

        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        // An empty payload list means a full rebind, which RecyclerView's default routes to the
        // two-argument onBindViewHolder below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ChannelEntry item = getItem(position);
            if (item != null) {
                // Payloads are handled one by one, so a list holding both markers refreshes both,
                // and unrecognised payloads are ignored.
                Iterator iterator = payloads.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if ("playing_state".equals(next)) {
                        String currentId = LiveChannelManager.instance.getCurrentChannelId();
                        // A row counts as playing only when a non-empty current id equals the
                        // item's id; with no current channel every row reads as not playing.
                        isActuallyAlive = (currentId == null
                            || currentId.isEmpty()
                            || !item.id.equals(currentId)) ? false : true;
                        viewHolder.playingBadge.setVisibility(isActuallyAlive ? 0 : 8);
                        // The background is recomputed with the row's present focus, so a focused
                        // row keeps its overlay when only the playing state changes.
                        applyRowBackground(viewHolder.itemView, viewHolder.itemView.hasFocus(), isActuallyAlive);
                    } else if ("pair_update".equals(next)) {
                        prefetchChannel(viewHolder, item);
                    }
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
        ChannelEntry item = getItem(position);
        if (item == null) {
            return;
        }
        String url = item.iconUrl;
        String channelTitle = item.id;
        View itemView = channelViewHolder.itemView;
        ImageView reminderIcon = channelViewHolder.reminderIcon;
        TextView channelNumber = channelViewHolder.channelNumber;
        ImageView channelLogo = channelViewHolder.channelLogo;
        // With channel numbers enabled the number is zero-padded to three digits, e.g. 7 becomes
        // "007" while 1234 stays "1234"; Locale.US keeps the digits ASCII.
        boolean isTelevision = PlayerEngines.isChannelNumbersEnabled(itemView.getContext());
        if (isTelevision) {
            channelNumber.setVisibility(0);
            channelNumber.setText(String.format(Locale.US, "%03d", item.number));
        } else {
            channelNumber.setVisibility(8);
        }
        channelViewHolder.channelName.setText(item.name);
        String currentId = LiveChannelManager.instance.getCurrentChannelId();
        boolean isPlaying = (currentId == null
            || currentId.isEmpty()
            || !channelTitle.equals(currentId)) ? false : true;
        channelViewHolder.playingBadge.setVisibility(isPlaying ? 0 : 8);
        boolean isFavorite = LiveChannelManager.isFavorite(channelViewHolder.itemView.getContext(), channelTitle);
        channelViewHolder.favoriteIcon.setVisibility(isFavorite ? 0 : 8);
        PlayerActivity playerActivity2 = this.activity;
        // The layout may lack a reminder icon, so the reminder lookup runs only when the holder
        // has one.
        if (reminderIcon != null) {
            boolean isLiveScheduled = ReminderManager.getInstance(playerActivity2).isLiveScheduled(channelTitle);
            reminderIcon.setVisibility(isLiveScheduled ? 0 : 8);
        }
        // A null or empty icon URL hides the logo, so a recycled holder does not keep showing an
        // earlier row's logo.
        if (url != null && !url.isEmpty()) {
            channelLogo.setVisibility(0);
            ChannelLogoLoader.getInstance(playerActivity2).display(url, channelLogo, channelTitle);
        } else {
            channelLogo.setVisibility(8);
        }
        prefetchChannel(channelViewHolder, item);
        View itemView2 = channelViewHolder.itemView;
        applyRowBackground(itemView2, itemView2.hasFocus(), isPlaying);
        // Listeners are replaced on every bind so they capture this row's item and position, not
        // those of an earlier item the recycled holder showed.
        channelViewHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler3(this, item));
        channelViewHolder.itemView.setOnClickListener(new EpgClickListener(this, channelViewHolder, position, (byte) 0));
        channelViewHolder.itemView.setOnLongClickListener(new FavoriteLongClickListener(this, channelViewHolder, position));
    }

    /**
     * Always rebinds the programme first, then decides whether to fetch: an id already in
     * channelCache stops here; otherwise the id is added to activeKeys, and a task is submitted
     * only when that add returns true and the activity is active.
     */
    public final void prefetchChannel(ChannelViewHolder viewHolder, ChannelEntry entry) {
        viewHolder.bindProgram(entry);
        ConcurrentHashMap channelCache = activity.channelCache;
        String epgKey = entry.id;
        boolean isAlreadyCached = (channelCache.get(epgKey) != null || channelCache.containsKey(epgKey));
        if (isAlreadyCached) {
            return;
        }
        boolean isIn = activity.activeKeys.add(epgKey);
        if (isIn && activity.isActive()) {
            activity.executor.submit(new EpgUpdateTask(activity, entry, (byte) 0));
        }
    }
}
