/*
 * Wraps one object so that equality, hashing and the string form all defer to it. The wrapped
 * object must be non-null, because equals and hashCode call it directly.
 */
package unnamed;

public final class DisplayCutoutCompatHolder {
    public final Object cutout;

    public DisplayCutoutCompatHolder(Object obj) {
        this.cutout = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DisplayCutoutCompatHolder.class != obj.getClass()) {
            return false;
        }
        return this.cutout.equals(((DisplayCutoutCompatHolder) obj).cutout);
    }

    @Override
    public final int hashCode() {
        return this.cutout.hashCode();
    }

    @Override
    public final String toString() {
        return "DisplayCutoutCompat{" + this.cutout + "}";
    }
}
