package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;

/**
 * Adapter showing a list of cast member names as cards in the search screen.
 * It creates the card views and responds to clicks and keys.
 */
@SuppressWarnings({"ClassWithoutConstructor", "OverriddenMethodCallDuringObjectConstruction", "ClassHasNoToStringMethod"})
public final class SearchResultAdapter extends RecyclerView.Adapter {

    // The screen (Activity) that owns this list
    public final SearchActivity activity;
    // The list of names (actors) to show
    public final ArrayList items;
    // Variant code, always 5 for this adapter
    public final byte viewType;

    public SearchResultAdapter(SearchActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
        this.viewType = 5;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup gapSize, int i) {
        SearchActivity activity = this.activity;
        LayoutInflater from = LayoutInflater.from(activity);
        View inflate = from.inflate(R.layout.item_search_cast, gapSize, false);

        // Inflating against the parent without attaching gives params of the parent's type. The
        // cast relies on them supporting margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        if (layoutParams == null) {
            // With no params, new ones are MATCH_PARENT (-1) wide and WRAP_CONTENT (-2) high.
            layoutParams = new GridLayoutManager.LayoutParams(-1, -2);
        } else {
            // Make the card fill the available width.
            layoutParams.width = -1;
        }

        // This adds a 10dp space at the bottom of the card.
        layoutParams.bottomMargin = activity.dp(10);
        // This adds a 10dp space to the right side of the card.
        layoutParams.rightMargin  = activity.dp(10);
        // The right and bottom margins give 10dp gaps between cells. The last column and row keep
        // them too.
        inflate.setLayoutParams(layoutParams);
        return new ItemViewHolder2(inflate);
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder2 itemViewHolder2 = (ItemViewHolder2) viewHolder;
        ArrayList items = this.items;
        // Guards against a position past the list end. The view then keeps its previous content
        // and listeners.
        if (i < items.size()) {
            String str = (String) items.get(i);
            this.activity.bindActorCard(itemViewHolder2.itemView, str);
            // Listeners are rebuilt on every bind so they capture the current name. 6 and 1 are
            // passed as action codes.
            itemViewHolder2.itemView.setOnClickListener(new ActionClickListener2(this, str, (byte) 6));
            itemViewHolder2.itemView.setOnKeyListener(new KeyNavListener(this, itemViewHolder2, (byte) 1));
        }
    }
}
