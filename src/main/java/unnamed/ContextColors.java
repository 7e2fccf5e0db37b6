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
}
