package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Insets implementation that adds display cutout support. e() returns null when there is no
 * cutout.
 */
public class DisplayCutoutInsets extends ez {
    public DisplayCutoutInsets(jz windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public jz a() {
        return jz.b(this.c.consumeDisplayCutout(), null);
    }

    @Override
    public aa e() {
        DisplayCutout displayCutout = this.c.getDisplayCutout();
        if (displayCutout == null) {
            return null;
        }
        return new aa(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutInsets)) {
            return false;
        }
        DisplayCutoutInsets other = (DisplayCutoutInsets) obj;
        // Equality compares both c and e. hashCode uses only c, which stays consistent because
        // equal objects share c.
        return Objects.equals(this.c, other.c) && Objects.equals(this.e, other.e);
    }

    @Override
    public int hashCode() {
        return this.c.hashCode();
    }
}
