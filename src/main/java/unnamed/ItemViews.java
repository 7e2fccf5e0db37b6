/*
 * Plain holder pairing one list card's views (text, progress bar, badge) with the id, name and
 * detail of its item.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ItemViews {

    public View card;

    public TextView primaryText;

    public TextView statusText;

    public ProgressBar progressBar;

    public TextView badge;

    public int id;

    public String name;

    public String detail;

    public ItemViews() {
    }
}
