package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state of a view that keeps only its superclass state (type 2 of ParcelCreator).
 */
public final class ParcelableStateHolder extends AbsSavedState {
    public static final Parcelable.Creator<ParcelableStateHolder> CREATOR = new ParcelCreator((byte) 2);

    public ParcelableStateHolder(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
