package android.support.v4.media.session;

import android.os.Parcel;

/**
 * Reaches MediaSessionCompat.ResultReceiverWrapper (not public) for the merged Parcelable creator
 * copy in package unnamed (ParcelableCreatorFactory).
 */
public final class MediaSessionCompatAccess {
    private MediaSessionCompatAccess() {
    }

    public static Object createResultReceiverWrapper(Parcel parcel) {
        return MediaSessionCompat.ResultReceiverWrapper.CREATOR.createFromParcel(parcel);
    }

    public static Object[] newResultReceiverWrapperArray(int size) {
        return MediaSessionCompat.ResultReceiverWrapper.CREATOR.newArray(size);
    }
}
