package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable that carries no fields of its own (the default type of ParcelCreator): it writes
 * nothing and reads nothing back.
 */
public final class ParcelableValue implements Parcelable {
    public static final Parcelable.Creator<ParcelableValue> CREATOR = new ParcelCreator((byte) 4);

    public ParcelableValue(Parcel source) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
