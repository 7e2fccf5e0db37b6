/*
 * Margin layout params extended with a weight, width and height flags, and a divider paint. Every
 * constructor only forwards to MarginLayoutParams, so weight stays 0, the flags stay false and
 * dividerPaint stays null until assigned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Holds the single layout_weight attribute id, in the array form that obtainStyledAttributes
     * takes.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.layout_weight};
    public boolean widthSet;
    public boolean heightSet;

    public float weight;

    public WeightedLayoutParams(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public WeightedLayoutParams(int width, int height) {
        super(width, height);
    }

    public WeightedLayoutParams(ViewGroup.LayoutParams params) {
        super(params);
    }

    public Paint dividerPaint;
    public WeightedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
