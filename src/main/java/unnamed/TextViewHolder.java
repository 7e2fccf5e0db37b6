/*
 * Mutable holder keeping six TextView references so callers look them up only once.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView badgeView;
    public TextView statusView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView ratingView;
    public TextView durationView;
}
