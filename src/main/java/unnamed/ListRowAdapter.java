/*
 * ArrayAdapter whose rows are TextViews, reused when convertView already is one and inflated from
 * list_item otherwise, then styled from the parent ListView's state. A row at the focus-candidate
 * position gets an outlined drawable while the list has focus. A checked row otherwise gets
 * ui_row_selected, and every other row gets resource 17170445. Focused or checked rows use the
 * primary text colour; the rest use the secondary colour.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.app.R;

import java.util.List;

public final class ListRowAdapter extends ArrayAdapter {
    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = view;
        TextView textView = view2 instanceof TextView ? (TextView) view2 : (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup, false);
        textView.setText((CharSequence) getItem(i));
        // Assumes the parent is a ListView; any other parent throws ClassCastException.
        ListView listView = (ListView) viewGroup;
        int selectedItemPosition = listView.getSelectedItemPosition();
        // A negative value means no row is selected, so the checked row becomes the candidate; for
        // example, selected -1 and checked 3 makes row 3 the candidate.
        if (selectedItemPosition < 0) {
            selectedItemPosition = listView.getCheckedItemPosition();
        }
        boolean z = false;
        if (listView.hasFocus() && i == selectedItemPosition) {
            z = true;
        }
        boolean z2 = false;
        if (i == listView.getCheckedItemPosition()) {
            z2 = true;
        }
        // Focus styling takes priority when a row is both focused and checked.
        if (z) {
            textView.setBackground(ThemeDrawables.createOutlinedDrawable(getContext(), 14.0f));
        } else if (z2) {
            textView.setBackgroundResource(R.drawable.ui_row_selected);
        } else {
            textView.setBackgroundResource(17170445);
        }
        textView.setTextColor(getContext().getResources().getColor((z || z2) ? R.color.ui_text_primary : R.color.ui_text_secondary));
        return textView;
    }

    public ListRowAdapter(Context context, int i, List list) {
        super(context, i, list);
    }
}
