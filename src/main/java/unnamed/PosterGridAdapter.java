/*
 * Adapter that fills a GridView with CatalogItem posters. Each cell is inflated once and then
 * reused through a PosterViewHolder stored as its tag. getView binds the title, the description
 * badge and the rating. It then styles the cell by the grid's selection and focus. It adds
 * watched, progress and reminder markers from the "playback_progress" preferences and
 * ReminderManager, and hands image loading to PosterImageLoader. highlightItem restyles a cell
 * that is already on screen without rebinding it, using the same drawables as getView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PosterGridAdapter extends BaseAdapter {
    public final Activity activity;
    public final PosterImageLoader imageLoader;
    /**
     * The adapter owns this list; setItems copies into it, so later changes to the caller's list
     * are not seen.
     */
    public final ArrayList<CatalogItem> items = new ArrayList();
    public final SharedPreferences progressPrefs;

    public PosterGridAdapter(Activity activity) {
        this.activity = activity;
        this.imageLoader = PosterImageLoader.getInstance(activity);
        this.progressPrefs = activity.getSharedPreferences("playback_progress", 0);
    }

    /**
     * Passing null leaves the grid empty. The observers are notified either way.
     */
    public final void setItems(List<? extends CatalogItem> newItems) {
        this.items.clear();
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Only on-screen cells can be restyled: with first visible 12, position 15 maps to child 3,
     * while positions off screen or below 0 are ignored.
     */
    public final void highlightItem(GridView gridView, int position, boolean highlight) {
        if (position >= 0) {
            int first = gridView.getFirstVisiblePosition();
            int index = position - first;
            if (index >= 0 && index < gridView.getChildCount()) {
                View view = gridView.getChildAt(index);
                // The tag check skips children that getView did not create.
                if (view != null && (view.getTag() instanceof PosterViewHolder)) {
                    PosterViewHolder vh = (PosterViewHolder) view.getTag();
                    Context ctx = this.activity;
                    view.setBackground(highlight ? ThemeDrawables.createHeaderDrawable(ctx) : ctx.getResources().getDrawable(R.drawable.ui_poster_idle, ctx.getTheme()));
                    // A highlighted cell grows 5% and rises to elevation 8; unhighlighting
                    // restores scale 1 and elevation 0.
                    float scale = highlight ? 1.05f : 1.0f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setElevation(highlight ? 8.0f : 0.0f);
                    if (vh.titleContainer != null) {
                        vh.titleContainer.setBackground(highlight ? ThemeDrawables.createTopRoundedDrawable(ctx) : ctx.getResources().getDrawable(R.drawable.bg_poster_title_idle, ctx.getTheme()));
                    }
                    if (vh.title != null) {
                        vh.title.setTextColor(ctx.getResources().getColor(highlight ? R.color.ui_text_primary : R.color.ui_text_secondary));
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list is replaced.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PosterViewHolder holder;
        Context ctx = this.activity;
        View tView;
        PosterViewHolder tHolder;
        if (convertView == null) {
            // Inflating with attachToRoot false lets the GridView add the view itself with its own
            // layout params.
            tView = LayoutInflater.from(ctx).inflate(R.layout.item_poster, parent, false);
            tHolder = new PosterViewHolder(tView);
            tView.setTag(tHolder);
            // Clipping to the outline keeps poster content inside the background drawable's shape.
            tView.setClipToOutline(true);
            view = tView;
            holder = tHolder;
        } else {
            // A recycled view is assumed to carry the holder set when it was inflated above.
            tHolder = (PosterViewHolder) convertView.getTag();
            view = convertView;
            holder = tHolder;
        }
        CatalogItem item = (CatalogItem) this.items.get(position);
        holder.title.setText(item.getName());
        // The parent must be a GridView; any other parent fails this cast.
        GridView gridView = (GridView) parent;
        int selectedPosition = gridView.getSelectedItemPosition();
        boolean isSelectedInFocusedGrid = gridView.hasFocus() && position == selectedPosition;
        boolean isSelectedInUnfocusedGrid = !gridView.hasFocus() && position == selectedPosition;
        // The two flags together are simply position == selectedPosition. A selected cell in an
        // unfocused grid gets the highlight backgrounds but keeps normal scale, elevation and
        // secondary text colour; only the focused grid's selection gets all of them.
        boolean isHighlighted = isSelectedInFocusedGrid || isSelectedInUnfocusedGrid;

        Drawable background = isHighlighted
            ? ThemeDrawables.createHeaderDrawable(ctx)
            : ctx.getResources().getDrawable(R.drawable.ui_poster_idle, ctx.getTheme());
        view.setBackground(background);

        float highlightScale = isSelectedInFocusedGrid ? 1.05f : 1.0f;
        view.setScaleX(highlightScale);
        view.setScaleY(highlightScale);
        view.setElevation(isSelectedInFocusedGrid ? 8.0f : 0.0f);
        if (holder.titleContainer != null) {
            Drawable titleBg = isHighlighted
                ? ThemeDrawables.createTopRoundedDrawable(ctx)
                : ctx.getResources().getDrawable(R.drawable.bg_poster_title_idle, ctx.getTheme());
            holder.titleContainer.setBackground(titleBg);
        }
        holder.title.setTextColor(ctx.getResources().getColor(isSelectedInFocusedGrid ? R.color.ui_text_primary : R.color.ui_text_secondary));
        String episodeText;
        if (holder.badgeSub != null) {
            episodeText = item.getDescription();
            // A null or empty description hides the badge, so a recycled cell does not keep an old
            // text.
            if (episodeText == null || episodeText.isEmpty()) {
                holder.badgeSub.setVisibility(8);
            } else {
                holder.badgeSub.setText(episodeText);
                holder.badgeSub.setVisibility(0);
            }
        }
        if (holder.rating != null) {
            float rating = item.getRating();
            // Ratings of 0.1 or less count as missing. Others show one decimal in US format, so
            // 8.0 shows "8.0" whatever the device locale.
            if (rating > 0.1f) {
                holder.rating.setText(String.format(Locale.US, "%.1f", new Object[]{Float.valueOf(rating)}));
                holder.rating.setBackground(ThemeDrawables.createIndicatorDrawable(ctx));
                holder.rating.setVisibility(0);
            } else {
                holder.rating.setVisibility(8);
            }
        }
        // Check watched state
        String wKey = "watched_movie_" + item.getId();
        boolean isWatched = progressPrefs.getBoolean(wKey, false);
        long pos = progressPrefs.getLong("pos_movie_" + item.getId(), 0);
        long dur = progressPrefs.getLong("dur_movie_" + item.getId(), 0);

        // Check Series match
        if (!isWatched && pos <= 5000) {
            boolean sWatched = progressPrefs.getBoolean("series_last_watched_" + item.getId(), false);
            long sPos = progressPrefs.getLong("series_last_pos_" + item.getId(), 0);
            long sDur = progressPrefs.getLong("series_last_dur_" + item.getId(), 0);
            if (sWatched) {
                isWatched = true;
            } else if (sPos > 5000 && sDur > 0) {
                pos = sPos;
                dur = sDur;
            }
        }

        if (isWatched) {
            if (holder.watched != null) holder.watched.setVisibility(View.VISIBLE);
            if (holder.progress != null) holder.progress.setVisibility(View.GONE);
        } else if (pos > 5000 && dur > 0) {
            if (holder.watched != null) holder.watched.setVisibility(View.GONE);
            if (holder.progress != null) {
                holder.progress.setVisibility(View.VISIBLE);
                int focusColor = ThemeDrawables.getFocusColor(ctx);
                holder.progress.setProgressTintList(android.content.res.ColorStateList.valueOf(focusColor));
                // The percentage is clamped to 1..100. For example, pos 30000 of dur 120000 gives
                // 25, and pos 130000 of 120000 gives 108, shown as 100.
                int percent = (int) Math.min(100, Math.max(1, pos * 100 / dur));
                holder.progress.setProgress(percent);
            }
        } else {
            if (holder.watched != null) holder.watched.setVisibility(View.GONE);
            if (holder.progress != null) holder.progress.setVisibility(View.GONE);
        }

        // The tint is only applied when a reminder is set; otherwise the icon is hidden.
        if (holder.reminder != null) {
            ReminderManager rm = ReminderManager.getInstance(ctx);
            boolean isSet = rm.isVodScheduled(item.getId());
            if (isSet) {
                int focusColor = ThemeDrawables.getFocusColor(ctx);
                holder.reminder.setImageTintList(android.content.res.ColorStateList.valueOf(focusColor));
            }
            holder.reminder.setVisibility(isSet ? View.VISIBLE : View.GONE);
        }

        String imageUrl = item.getImageUrl();
        String itemId = item.getId();
        ImageView imageView = holder.posterImage;
        // The item id and image URL go to the shared loader together with the target view; the
        // last two arguments are null.
        imageLoader.load(itemId, imageUrl, imageView, null, null);
        return view;
    }
}
