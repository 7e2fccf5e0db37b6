/*
 * A single Parcelable.Creator that serves twelve types, selected by kind. createFromParcel
 * delegates to the chosen type's own creator or reads and converts an equivalent, and newArray
 * allocates an array of the same element type. Both switches must stay in step when a case is
 * added. Negative kinds and kinds above 10 all fall through to ResultReceiver.
 */
package unnamed;

import android.media.MediaDescription;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionCompatAccess;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.os.ResultReceiver;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelableCreatorFactory implements Parcelable.Creator {
    /**
     * Fixed at construction; values 0 to 10 pick a specific type, and any other value picks
     * ResultReceiver.
     */
    public final byte kind;

    public ParcelableCreatorFactory(byte b) {
        this.kind = b;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(parcel);
            case 1:
                // The parcel holds a platform MediaDescription, which is read first and then
                // converted to the compat type.
                return MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel));
            case 2:
                return MediaMetadataCompat.CREATOR.createFromParcel(parcel);
            case 3:
                return MediaSessionCompat.QueueItem.CREATOR.createFromParcel(parcel);
            case 4:
                // Only the ResultReceiver is in the parcel; the wrapper (not public) holds it.
                return MediaSessionCompatAccess.createResultReceiverWrapper(parcel);
            case 5:
                // The token's inner parcelable is read with the default class loader.
                return MediaSessionCompat.Token.CREATOR.createFromParcel(parcel);
            case 6:
                // The int is read after whatever the ScrollSavedState constructor consumes, so the
                // writer must use that same order.
                ScrollSavedState scrollSavedState = new ScrollSavedState(parcel);
                scrollSavedState.scrollPosition = parcel.readInt();
                return scrollSavedState;
            case 7:
                return ParcelImpl.CREATOR.createFromParcel(parcel);
            case 8:
                // Five ints, read in the order the writer wrote them.
                return ParcelableVolumeInfo.CREATOR.createFromParcel(parcel);
            case 9:
                return PlaybackStateCompat.CREATOR.createFromParcel(parcel);
            case 10:
                return RatingCompat.CREATOR.createFromParcel(parcel);
            default:
                // The receiver's binder: the local receiver when it lives in this process,
                // otherwise a proxy that calls through the binder (null binder, null receiver).
                return ResultReceiver.CREATOR.createFromParcel(parcel);
        }
    }

    /**
     * Allocates the same type that createFromParcel returns for this kind; e.g. kind 9 with i = 3
     * gives a PlaybackStateCompat[3] of nulls.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new MediaBrowserCompat.MediaItem[i];
            case 1:
                return new MediaDescriptionCompat[i];
            case 2:
                return new MediaMetadataCompat[i];
            case 3:
                return new MediaSessionCompat.QueueItem[i];
            case 4:
                return MediaSessionCompatAccess.newResultReceiverWrapperArray(i);
            case 5:
                return new MediaSessionCompat.Token[i];
            case 6:
                return new ScrollSavedState[i];
            case 7:
                return new ParcelImpl[i];
            case 8:
                return new ParcelableVolumeInfo[i];
            case 9:
                return new PlaybackStateCompat[i];
            case 10:
                return new RatingCompat[i];
            default:
                return new ResultReceiver[i];
        }
    }
}
