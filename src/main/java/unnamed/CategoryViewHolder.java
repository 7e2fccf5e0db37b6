/*
 * Holds the icon, name and active-dot TextViews of a category row, looked up once from the item
 * view so an adapter can bind them without repeated findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView iconView;
    public final TextView nameView;
    public final TextView activeDotView;

    public CategoryViewHolder(View v) {
        super(v);
        this.iconView = (TextView) v.findViewById(R.id.mini_cat_icon);
        this.nameView = (TextView) v.findViewById(R.id.mini_cat_name);
        this.activeDotView = (TextView) v.findViewById(R.id.mini_cat_active_dot);
    }
}
