/*
 * Saved view state that carries a SparseArray of Parcelable values through a Parcel. writeToParcel
 * writes the superclass state, then the entry count, an int array of keys and a Parcelable array
 * of values. The Parcel constructor must read them back in that exact order, and it rebuilds the
 * map by appending each key with its value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.customview.view.AbsSavedState;

public final class SparseArrayState extends AbsSavedState {
    public static final Parcelable.Creator<SparseArrayState> CREATOR = new ParcelCreator((byte) 1);
    public SparseArray items;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        SparseArray sparseArray = this.items;
        // A null map is written as count 0 with two empty arrays, so reading restores an empty map
        // rather than null.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] iArr = new int[size];
        Parcelable[] parcelableArr = new Parcelable[size];
        for (int i2 = 0; i2 < size; i2++) {
            iArr[i2] = this.items.keyAt(i2);
            // Each value is cast to Parcelable, so every stored value must implement it.
            parcelableArr[i2] = (Parcelable) this.items.valueAt(i2);
        }
        parcel.writeIntArray(iArr);
        parcel.writeParcelableArray(parcelableArr, i);
    }

    public SparseArrayState(Parcelable parcelable) {
        super(parcelable);
    }

    public SparseArrayState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int readInt = parcel.readInt();
        int[] iArr = new int[readInt];
        parcel.readIntArray(iArr);
        Parcelable[] readParcelableArray = parcel.readParcelableArray(classLoader);
        this.items = new SparseArray(readInt);
        for (int i = 0; i < readInt; i++) {
            // keyAt yields keys in ascending order, so append can add each pair at the end without
            // searching.
            this.items.append(iArr[i], readParcelableArray[i]);
        }
    }
}
