/*
 * One Parcelable creator for several types, where the type byte picks which class is rebuilt from
 * a Parcel and which array type newArray makes. Both createFromParcel overloads share the same
 * branches; the one without a loader passes null as the ClassLoader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
  public final byte type;

  public ParcelCreator(byte type) {
    this.type = type;
  }

  @Override
  public final Object createFromParcel(Parcel source, ClassLoader loader) {
    switch (this.type) {
      case 0:
        // Kind 0 reads a nested parcelable and expects none. A null result maps to the shared
        // AbsSavedState.EMPTY_STATE; anything else goes to failState.
        Parcelable superState = source.readParcelable(loader);
        if (superState == null) {
          return AbsSavedState.EMPTY_STATE;
        }
        CodecDispatcher.failState("superState must be null");
        return null;
      case 1:
        return new SparseArrayState(source, loader);
      case 2:
        return new ParcelableStateHolder(source, loader);
      case 3:
        return new ParcelableBundleHolder(source, loader);
      default:
        // Any type byte other than 0 to 3 builds a ParcelableValue, which takes no ClassLoader.
        return new ParcelableValue(source);
    }
  }

  @Override
  public final Object[] newArray(int size) {
    switch (this.type) {
      case 0:
        return new AbsSavedState[size];
      case 1:
        return new SparseArrayState[size];
      case 2:
        return new ParcelableStateHolder[size];
      case 3:
        return new ParcelableBundleHolder[size];
      default:
        return new ParcelableValue[size];
    }
  }

  @Override
  public final Object createFromParcel(Parcel source) {
    switch (this.type) {
      case 0:
        Parcelable superState = source.readParcelable(null);
        if (superState == null) {
          return AbsSavedState.EMPTY_STATE;
        }
        CodecDispatcher.failState("superState must be null");
        return null;
      case 1:
        return new SparseArrayState(source, null);
      case 2:
        return new ParcelableStateHolder(source, null);
      case 3:
        return new ParcelableBundleHolder(source, null);
      default:
        return new ParcelableValue(source);
    }
  }
}
