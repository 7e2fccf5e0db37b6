/*
 * Focus listener with two behaviours picked by mode. Mode 0 restyles a mini-guide category row on
 * every focus change and marks it active when it belongs to the current group. Any other mode acts
 * on gaining focus only: it fills the search screen's hero panel with a cast-and-crew summary
 * sized by the list held in second. The two Object fields hold different types per mode and are
 * cast inside onFocusChange.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;

public final class FocusChangeHandler implements android.view.View.OnFocusChangeListener {
    public final byte mode;
    /**
     * The adapter in mode 0 and the SearchActivity otherwise. Its partner second holds the view
     * holder or the cast list.
     */
    public final Object first;
    public final Object second;

    public FocusChangeHandler(Object first, Object second, byte mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch(this.mode) {
            case 0: {
                MiniGuideCategoryAdapter adapter = (MiniGuideCategoryAdapter)this.first;
                CategoryViewHolder holder = (CategoryViewHolder)this.second;
                int position = holder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, meaning the holder is not bound, so nothing is
                // styled.
                if(position != -1) {
                    CategoryItem item = adapter.getItem(position);
                    if(item != null) {
                        // The entry of the current group is styled as active
                        boolean current = !item.header && item.group.groupId.equals(LiveChannelManager.instance.getCurrentGroupId());
                        // Called on both gain and loss of focus, and the focus flag is passed
                        // through so the row's styling follows it.
                        MiniGuideCategoryAdapter.styleItemView(holder, item, current, z);
                    }
                }
                return;
            }
            default: {
                SearchActivity activity = (SearchActivity)this.first;
                ArrayList castList = (ArrayList)this.second;
                // Focus loss leaves the hero panel untouched.
                if(z) {
                    int color = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)];
                    activity.applyHeroStyle(color);
                    View artwork = activity.heroArtworkContainer;
                    if(artwork != null) {
                        // 8 is View.GONE, which hides the artwork for the cast entry.
                        artwork.setVisibility(8);
                    }
                    if(activity.heroTitle != null) {
                        // The count comes from the list size, e.g. 12 entries show 'Cast & Crew
                        // (12)'.
                        String s = "Cast & Crew (" + castList.size() + ")";
                        activity.heroTitle.setText(s);
                    }
                    if(activity.heroTypeTag != null) {
                        activity.heroTypeTag.setText("CAST");
                        activity.styleHeroTags(color);
                    }
                    if(activity.heroMeta != null) {
                        activity.heroMeta.setTextColor(color);
                        activity.heroMeta.setText("Complete Filmography Directory");
                    }
                    if(activity.heroServersText != null) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("• Full Cast Directory");
                        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), 33);
                        // StyleSpan(1) is bold, so the prefix is bold and in the focus colour.
                        builder.setSpan(new StyleSpan(1), 0, builder.length(), 33);
                        builder.append("  ·  Browse all actors");
                        // 21 is the length of '• Full Cast Directory', so only the appended text
                        // gets this fixed colour.
                        builder.setSpan(new ForegroundColorSpan(-1118482), 21, builder.length(), 33);
                        activity.heroServersText.setText(builder);
                    }
                    if(activity.heroPlot != null) {
                        activity.heroPlot.setText("Press OK to view all " + castList.size() + " actors and cast members found for this search.");
                    }
                }
                return;
            }
        }
    }
}
