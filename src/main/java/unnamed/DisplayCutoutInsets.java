package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Insets implementation that adds display cutout support. getDisplayCutout() returns null when there is no
 * cutout.
 */
public class DisplayCutoutInsets extends PlatformInsetsImpl {
    public DisplayCutoutInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeDisplayCutout(), null);
    }

    @Override
    public DisplayCutoutCompatHolder getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        if (displayCutout == null) {
            return null;
        }
        return new DisplayCutoutCompatHolder(displayCutout);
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
        // Equality compares both platformInsets and e. hashCode uses only platformInsets, which stays consistent because
        // equal objects share platformInsets.
        return Objects.equals(this.platformInsets, other.platformInsets) && Objects.equals(this.e, other.e);
    }

    @Override
    public int hashCode() {
        return this.platformInsets.hashCode();
    }
}
