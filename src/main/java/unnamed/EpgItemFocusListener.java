/*
 * Focus listener for one program row of a mini guide. On every focus change it updates the row's
 * background. When the row gains focus, it also shows that program's details for the activity's
 * selected channel.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.EpgDatabase;

public final class EpgItemFocusListener implements View.OnFocusChangeListener
{
        public final MiniGuideEpgAdapter adapter;
        public final boolean highlight;
        public final MiniEpgViewHolder2 holder;
        public final int fallbackPosition;

        public EpgItemFocusListener(MiniGuideEpgAdapter adapter, boolean highlight, MiniEpgViewHolder2 holder, int fallbackPosition)
        {
                this.adapter = adapter;
                this.highlight = highlight;
                this.holder = holder;
                this.fallbackPosition = fallbackPosition;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus)
        {
                MiniGuideEpgAdapter.applyFocusBackground(v, hasFocus, highlight);
                // Losing focus only resets the background; program info changes only when a row
                // gains focus.
                if (!hasFocus)
                        return;
                // getBindingAdapterPosition returns a negative value while the holder is unbound
                // or waiting for a layout pass. In that case the position captured when the
                // listener was created is used instead.
                int adapterPos = holder.getBindingAdapterPosition();
                if (adapterPos < 0)
                        adapterPos = fallbackPosition;
                EpgDatabase.EpgProgramItem item = adapter.getItem(adapterPos);
                adapter.activity.updateProgramInfo(adapter.activity.getSelectedChannel(), item);
        }
}
