/*
 * List adapter for the group management screen. It binds each CatalogEntry to a recycled row that
 * shows a zero-padded 1-based position, the name, a provider or custom badge, an item count whose
 * unit depends on the activity's group type, and a visibility marker. Hidden groups are dimmed,
 * and the row at the activity's moving position instead gets a focus-coloured outlined background
 * and an up/down marker. Each bind installs new click and long-click listeners that carry the
 * row's position.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ManageGroupsAdapter extends BaseAdapter {
    public final ManageGroupsActivity activity;
    /**
     * Used only to inflate rows; activity supplies the group type, the moving position and the
     * resources.
     */
    public final ManageGroupsActivity context;
    /**
     * The list is the one passed in, so the activity's changes to it show here after the adapter
     * is told the data changed.
     */
    public final List groups;

    public ManageGroupsAdapter(ManageGroupsActivity activity, ManageGroupsActivity context, ArrayList groups) {
        super();
        this.activity = activity;
        this.context = context;
        this.groups = groups;
    }

    @Override
    public final int getCount() {
        return this.groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so an id follows the row slot and not the group.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // New rows are inflated and their child views cached in a holder stored as the tag;
        // recycled rows reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_manage_group, parent, false);
            holder = new ItemViewHolder();
            holder.root = view.findViewById(R.id.group_item_root);
            holder.positionText = (TextView) view.findViewById(R.id.group_position);
            holder.titleText = (TextView) view.findViewById(R.id.group_title);
            holder.movingBadge = (TextView) view.findViewById(R.id.group_moving_badge);
            holder.badgeText = (TextView) view.findViewById(R.id.group_badge);
            holder.subtitleText = (TextView) view.findViewById(R.id.group_subtitle);
            holder.visibilityIcon = (TextView) view.findViewById(R.id.group_visibility_icon);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        CatalogEntry entry = (CatalogEntry) this.groups.get(position);
        // Example: position 4 is shown as 005.
        holder.positionText.setText(String.format(Locale.US, "%03d", position + 1));
        holder.titleText.setText(entry.name);
        boolean isCustom = entry.custom;
        int itemCount = entry.count;
        ManageGroupsActivity owner = this.activity;
        String groupType = owner.groupType;
        String unit;
        // The movies and series types use their own unit words and any other type counts channels;
        // custom groups add a custom prefix.
        if ("movies".equals(groupType)) {
            unit = !isCustom ? "movies" : "custom movies";
        } else {
            if ("series".equals(groupType)) {
                unit = !isCustom ? "series" : "custom series";
            } else if (!isCustom) {
                unit = "channels";
            } else {
                unit = "custom channels";
            }
        }

        if (isCustom) {
            holder.badgeText.setText("CUSTOM GROUP");
            holder.badgeText.setTextColor(owner.getResources().getColor(R.color.ui_text_primary));
            holder.badgeText.setBackgroundResource(R.drawable.ui_badge_custom);
            holder.subtitleText.setText(itemCount + " " + unit);
        } else {
            holder.badgeText.setText("PROVIDER");
            holder.badgeText.setTextColor(owner.getResources().getColor(R.color.ui_text_secondary));
            holder.badgeText.setBackgroundResource(R.drawable.ui_badge_neutral);
            holder.subtitleText.setText(itemCount + " " + unit);
        }

        // Hidden state is read from the manager for this group type, using the activity's hidden
        // key for the entry id.
        CategoryManager catMgr = CategoryManager.getInstance(owner, owner.groupType);
        boolean isHidden = catMgr.isHidden(owner.hiddenKey(entry.id));
        // The moving row ignores hidden state and is always drawn fully opaque.
        boolean isMoving = position == owner.movingPosition;
        holder.movingBadge.setVisibility(isMoving ? View.VISIBLE : View.GONE);
        float alpha;
        if (isMoving) {
            int focusColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(owner)];
            holder.movingBadge.setTextColor(focusColor);
            // A new drawable is built on each bind: moving-row fill, a focus-coloured stroke whose
            // width comes from a dimension, and 12 dp corners.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(owner.getResources().getColor(R.color.ui_item_moving_bg));
            gd.setStroke(Math.round(owner.getResources().getDimension(R.dimen.ui_focus_stroke)), focusColor);
            gd.setCornerRadius(owner.dpToPx(12));
            holder.root.setBackground(gd);
            holder.visibilityIcon.setText("▲▼");
            holder.visibilityIcon.setTextColor(focusColor);
            holder.titleText.setTextColor(owner.getResources().getColor(R.color.ui_text_primary));
            view.setAlpha(1.0F);
        } else {
            // Resetting the card background also clears the moving style from a recycled row.
            holder.root.setBackground(ThemeDrawables.createSelectableCardDrawable(owner, 12.0F));
            // Hidden rows are drawn at 45% opacity, with a red marker and the disabled title
            // colour.
            alpha = isHidden ? 0.45F : 1.0F;
            view.setAlpha(alpha);
            if (isHidden) {
                holder.visibilityIcon.setText("\ud83d\udeab");
                holder.visibilityIcon.setTextColor(owner.getResources().getColor(R.color.ui_accent_red));
                holder.titleText.setTextColor(owner.getResources().getColor(R.color.ui_text_disabled));
            } else {
                holder.visibilityIcon.setText("\ud83d\udc41");
                holder.visibilityIcon.setTextColor(owner.getResources().getColor(R.color.ui_text_secondary));
                holder.titleText.setTextColor(owner.getResources().getColor(R.color.ui_text_primary));
            }
        }

        // Listeners are replaced on every bind so a recycled row reports its current position.
        holder.root.setOnClickListener(new ClickDispatcher(this, position, (byte) 0));
        holder.root.setOnLongClickListener(new GroupLongClickListener(this, position));
        return view;
    }
}
