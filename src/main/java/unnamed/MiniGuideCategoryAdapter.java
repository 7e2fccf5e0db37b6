/*
 * Feeds a RecyclerView of playlist section headers and groups for a mini guide tied to a
 * PlayerActivity. setCategories rebuilds the flat items list from group entries: it adds a header
 * row per playlist, leaves out groups in sections the activity marks collapsed, then refreshes
 * every row. Binding labels each row and marks the group matching the live channel manager's
 * current group. It then styles the row by focus and active state and attaches focus and click
 * handlers built with this adapter and the holder. The activity's collapsed-section set and
 * playlist names are shared state, read both while building and while binding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MiniGuideCategoryAdapter extends RecyclerView.Adapter {
    public final PlayerActivity activity;
    /**
     * CategoryItem rows in display order; these positions differ from positions in the entry list
     * passed to setCategories.
     */
    public final ArrayList items = new ArrayList();

    public MiniGuideCategoryAdapter(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    /**
     * Styling priority is focused, then active, then header, then plain. The dot view may be null,
     * and its colour is set only in the focused and active cases. Colour 0 clears the background
     * to transparent.
     */
    public static void styleItemView(CategoryViewHolder categoryViewHolder, CategoryItem categoryItem, boolean active, boolean focused) {
        View view = categoryViewHolder.itemView;
        TextView dotView = categoryViewHolder.activeDotView;
        TextView iconView = categoryViewHolder.iconView;
        TextView nameView = categoryViewHolder.nameView;
        Context context = view.getContext();
        int focusColor = ThemeDrawables.getFocusColor(context);
        if (focused) {
            categoryViewHolder.itemView.setBackground(ThemeDrawables.createOverlayDrawable(context));
            nameView.setTextColor(ContextColors.getColor(context, R.color.ui_text_primary));
            iconView.setTextColor(focusColor);
            if (dotView != null) {
                dotView.setTextColor(focusColor);
                return;
            }
            return;
        }
        if (active) {
            categoryViewHolder.itemView.setBackgroundColor(0);
            nameView.setTextColor(focusColor);
            iconView.setTextColor(focusColor);
            if (dotView != null) {
                dotView.setTextColor(focusColor);
                return;
            }
            return;
        }
        if (!categoryItem.header) {
            categoryViewHolder.itemView.setBackgroundColor(0);
            nameView.setTextColor(ContextColors.getColor(context, R.color.ui_text_secondary));
            iconView.setTextColor(ContextColors.getColor(context, R.color.ui_text_secondary));
        } else {
            categoryViewHolder.itemView.setBackgroundColor(0);
            nameView.setTextColor(focusColor);
            iconView.setTextColor(focusColor);
        }
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public final CategoryItem getItem(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return (CategoryItem) this.items.get(i);
    }

    public final void setCategories(List<GroupEntry> list) {
        PlayerActivity playerActivity = this.activity;
        HashSet set = playerActivity.collapsedSections;
        ArrayList arrayList = this.items;
        // The list is rebuilt from scratch on every call.
        arrayList.clear();
        // Without explicit playlist headers in the list, headers are derived from the group ids
        boolean hasPlaylistHeaders = false;
        // If any entry id starts with the prefix, those entries act as headers and no headers are
        // synthesized.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).groupId.startsWith("@playlist:")) {
                hasPlaylistHeaders = true;
                break;
            }
        }
        // collapsed and playlistId carry over from the latest header to the groups after it;
        // before any header, playlistId is empty and groups are shown.
        boolean collapsed = false;
        String playlistId = "";
        for (int i = 0; i < list.size(); i++) {
            GroupEntry groupEntry = list.get(i);
            String groupId = groupEntry.groupId;
            if (groupId.startsWith("@playlist:")) {
                // Drops the 10-character "@playlist:" prefix to get the section id.
                playlistId = groupId.substring(10);
                Set tokens = PlayerActivity.activeTokens;
                // Names are loaded before the collapsed set is consulted, here and at each later
                // read.
                playerActivity.loadPlaylistNames();
                collapsed = set.contains(playlistId);
                // Header rows are added even for collapsed sections; only their groups are left
                // out.
                arrayList.add(new CategoryItem(groupEntry, i, true, playlistId));
            } else {
                if (!hasPlaylistHeaders) {
                    // The owner id is the text before "::" when that separator starts past index
                    // 0; otherwise it is the active playlist's id, or "playlist" when it has none.
                    // E.g. ids a::news, a::sport, b::film give header a, news, sport, header b,
                    // film.
                    int separator = groupId.indexOf("::");
                    String ownerId = separator > 0 ? groupId.substring(0, separator) : DialogUtils.getActivePlaylist(playerActivity).optString("id", "playlist");
                    // A header is synthesized only when the owner differs from the previous
                    // group's, so groups of one owner must be adjacent to share a header.
                    if (!ownerId.equals(playlistId)) {
                        playlistId = ownerId;
                        Set tokens = PlayerActivity.activeTokens;
                        playerActivity.loadPlaylistNames();
                        collapsed = set.contains(playlistId);
                        String headerId = "@playlist:".concat(playlistId);
                        playerActivity.loadPlaylistNames();
                        // Falls back to "Playlist" when no name is known for the id.
                        String headerName = (String) playerActivity.playlistNames.get(playlistId);
                        if (headerName == null) {
                            headerName = "Playlist";
                        }
                        arrayList.add(new CategoryItem(new GroupEntry(headerId, headerName), i, true, playlistId));
                    }
                }
                if (!collapsed) {
                    // The stored index i is the entry's position in the source list.
                    arrayList.add(new CategoryItem(groupEntry, i, false, playlistId));
                }
            }
        }
        // Full refresh, because the whole list has been replaced.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        CategoryItem item = getItem(i);
        // Positions with no item leave the holder as it is.
        if (item == null) {
            return;
        }
        boolean header = item.header;
        GroupEntry groupEntry = item.group;
        String name = groupEntry.groupName;
        if (header) {
            String playlistId = item.playlistId;
            Set tokens = PlayerActivity.activeTokens;
            PlayerActivity playerActivity = this.activity;
            playerActivity.loadPlaylistNames();
            HashSet collapsedSections = playerActivity.collapsedSections;
            // Header labels get a ▸ prefix when collapsed and ▾ when expanded.
            name = (collapsedSections.contains(playlistId) ? "▸  " : "▾  ").concat(name);
        }
        categoryViewHolder.nameView.setText(name);
        // 17 is Gravity.CENTER and 8388611 is Gravity.START, so headers are centred and groups are
        // start-aligned.
        categoryViewHolder.nameView.setGravity(header ? 17 : 8388611);
        String groupId = groupEntry.groupId;
        int visibility = 0;
        // The icon shows ★ for favourites and ☰ for "*" or an empty id; otherwise it is GONE (8).
        // 0 is VISIBLE.
        if ("#favorites".equals(groupId)) {
            categoryViewHolder.iconView.setVisibility(0);
            categoryViewHolder.iconView.setText("★");
        } else if ("*".equals(groupId) || groupId.isEmpty()) {
            categoryViewHolder.iconView.setVisibility(0);
            categoryViewHolder.iconView.setText("☰");
        } else {
            categoryViewHolder.iconView.setVisibility(8);
        }
        // Only non-header rows can be active; the dot is shown for the active row and set to GONE
        // otherwise.
        boolean active = !header && groupId.equals(LiveChannelManager.instance.getCurrentGroupId());
        TextView textView = categoryViewHolder.activeDotView;
        if (!active) {
            visibility = 8;
        }
        textView.setVisibility(visibility);
        // Styled with the view's present focus, since a recycled view may already hold focus.
        styleItemView(categoryViewHolder, item, active, categoryViewHolder.itemView.hasFocus());
        // Both listeners are replaced on each bind and capture this adapter and this holder.
        categoryViewHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler(this, categoryViewHolder, (byte) 0));
        categoryViewHolder.itemView.setOnClickListener(new ActionClickListener2(this, categoryViewHolder, (byte) 3));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the view itself; every position uses
        // this one layout.
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mini_guide_category, viewGroup, false));
    }
}
