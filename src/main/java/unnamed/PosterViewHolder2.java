/*
 * Wraps one item view for a RecyclerView, adding no fields or behavior.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PosterViewHolder2 extends RecyclerView.ViewHolder {
    public PosterViewHolder2(View view) {
        super(view);
    }
}
