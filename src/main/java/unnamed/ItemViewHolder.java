/*
 * Plain holder for one row's root view and six text views, all assigned by callers.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder {
        public View root;
        public TextView positionText, titleText, movingBadge, badgeText, subtitleText, visibilityIcon;
    }
