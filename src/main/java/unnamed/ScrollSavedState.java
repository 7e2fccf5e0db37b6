/*
 * Carries a horizontal scroll position through a Parcel alongside the superclass view state, and
 * CREATOR builds the instances when state is restored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<ScrollSavedState> CREATOR = new ParcelableCreatorFactory((byte)6);
        public int scrollPosition;

        @Override
        public final String toString() {
            // Produces text such as HorizontalScrollView.SavedState{1f2e3d scrollPosition=120},
            // where the hex part is the identity hash.
            StringBuilder sb = new StringBuilder("HorizontalScrollView.SavedState{");
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            StringBuilder sb2 = sb.append(" scrollPosition=");
            sb2.append(this.scrollPosition);
            sb2.append("}");
            return sb2.toString();
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            // Written after the superclass data, so a reader must take the superclass part first
            // and this int last.
            parcel.writeInt(this.scrollPosition);
        }

        public ScrollSavedState(Parcel parcel) {
            super(parcel);
        }

        public ScrollSavedState(Parcelable parcelable) {
            super(parcelable);
        }
    }
