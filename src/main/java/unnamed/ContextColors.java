package unnamed;

import android.content.Context;

/**
 * Colour resources resolved against the context's theme. The three names are the ones the
 * screens call; they give the same colour.
 */
public abstract class ContextColors {
    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    public static int resolve(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }
}
