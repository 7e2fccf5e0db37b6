/*
 * Parcelable wrapper around a single Bundle: writeToParcel writes only the bundle, and the
 * constructor reads it back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundleHolder implements Parcelable {
    public static final Parcelable.Creator<ParcelableBundleHolder> CREATOR = new ParcelCreator((byte) 3);
    public final Bundle bundle;

    public ParcelableBundleHolder(Parcel parcel, ClassLoader classLoader) {
        Bundle bundle = parcel.readBundle();
        this.bundle = bundle;
        // The class loader is set only when both a loader and a bundle are present; a null bundle
        // read from the parcel stays null.
        if (classLoader == null || bundle == null) {
            return;
        }
        bundle.setClassLoader(classLoader);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeBundle(this.bundle);
    }
}
