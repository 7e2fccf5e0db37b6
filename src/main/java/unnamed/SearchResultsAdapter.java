/*
 * RecyclerView adapter that shows search results as cards from a list of MediaEntry items. Each
 * card is inflated from the given layout, stretched to full cell width with 10dp bottom and right
 * margins, and filled in by SearchActivity.bindResultCard. A KeyNavListener is attached to each
 * bound card. The list is held by reference, so whoever changes it must notify the adapter, as
 * RecyclerView requires.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;

public final class SearchResultsAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final int layoutRes;
    /**
     * The constructor narrows an int to a byte, so values outside -128 to 127 wrap.
     */
    public final byte mode;
    public final SearchActivity activity;

    @Override
    public final int getItemCount() {
        ArrayList<MediaEntry> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder2 viewHolder = (PosterViewHolder2) holder;
        PosterViewHolder2 viewHolder2 = viewHolder;
        ArrayList<MediaEntry> arrayList = this.items;
        // A position past the end of the list is skipped, so the holder keeps whatever it last
        // showed.
        if (position < arrayList.size()) {
            MediaEntry mediaEntry = arrayList.get(position);
            View itemView = viewHolder2.itemView;
            int i = SearchActivity.NO_FILTER;
            this.activity.bindResultCard(itemView, mediaEntry);
            // A new key listener is set on every bind, replacing the one left on a recycled
            // holder.
            viewHolder2.itemView.setOnKeyListener(new KeyNavListener(this, viewHolder2, (byte) 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SearchActivity searchActivity = this.activity;
        View inflate = LayoutInflater.from(searchActivity).inflate(this.layoutRes, viewGroup, false);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        // A view inflated without attaching has no params yet, so new grid params are created with
        // match-parent width and wrap-content height.
        if (marginLayoutParams == null) {
            marginLayoutParams = new GridLayoutManager.LayoutParams(-1, -2);
        } else {
            marginLayoutParams.width = -1;
        }
        int i2 = SearchActivity.NO_FILTER;
        marginLayoutParams.bottomMargin = searchActivity.dp(10);
        marginLayoutParams.rightMargin = searchActivity.dp(10);
        inflate.setLayoutParams(marginLayoutParams);
        return new PosterViewHolder2(inflate);
    }

    public SearchResultsAdapter(SearchActivity searchActivity, ArrayList arrayList, int i, int i2) {
        this.activity = searchActivity;
        this.items = arrayList;
        this.layoutRes = i;
        this.mode = (byte) i2;
    }
}
