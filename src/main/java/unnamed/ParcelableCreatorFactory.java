package unnamed;

import android.media.MediaDescription;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

/**
 * One Creator for many types, chosen by kind. createFromParcel and newArray must map kinds to the
 * same types, and each kind must read fields in the order its writer wrote them.
 */
public final class ParcelableCreatorFactory implements Parcelable.Creator {
    public final byte kind;

    public ParcelableCreatorFactory(byte b) {
        this.kind = b;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                MediaBrowserCompat$MediaItem mediaItem = new MediaBrowserCompat$MediaItem(parcel);
                return mediaItem;
            case 1:
                // Reads the platform MediaDescription, then converts it to the compat type.
                return MediaDescriptionCompat.a(MediaDescription.CREATOR.createFromParcel(parcel));
            case 2:
                return new MediaMetadataCompat(parcel);
            case 3:
                MediaSessionCompat$QueueItem queueItem = new MediaSessionCompat$QueueItem(parcel);
                return queueItem;
            case 4:
                MediaSessionCompat$ResultReceiverWrapper resultReceiverWrapper = new MediaSessionCompat$ResultReceiverWrapper();
                // Only the ResultReceiver is in the parcel; the wrapper is filled in after
                // construction.
                resultReceiverWrapper.a = ResultReceiver.CREATOR.createFromParcel(parcel);
                return resultReceiverWrapper;
            case 5:
                // A null loader makes Parcel use its default class loader.
                Parcelable token = parcel.readParcelable(null);
                return new MediaSessionCompat$Token(token);
            case 6:
                ScrollSavedState scrollSavedState = new ScrollSavedState(parcel);
                // Read after the fields the ScrollSavedState constructor consumes, so it must be
                // written last.
                scrollSavedState.scrollPosition = parcel.readInt();
                return scrollSavedState;
            case 7:
                return new ParcelImpl(parcel);
            case 8:
                ParcelableVolumeInfo parcelableVolumeInfo = new ParcelableVolumeInfo();
                // Read in the order a, c, d, e, b, which must match the writer's order, not the
                // field names.
                parcelableVolumeInfo.a = parcel.readInt();
                parcelableVolumeInfo.c = parcel.readInt();
                parcelableVolumeInfo.d = parcel.readInt();
                parcelableVolumeInfo.e = parcel.readInt();
                parcelableVolumeInfo.b = parcel.readInt();
                return parcelableVolumeInfo;
            case 9:
                PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat(parcel);
                return playbackStateCompat;
            case 10:
                // Rating style is read first, then the rating value.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            default:
                ResultReceiverInterface receiver = null;
                ResultReceiverHolder resultReceiverHolder = new ResultReceiverHolder();
                IBinder strongBinder = parcel.readStrongBinder();
                int i = ProtocolConstants.TRANSACTION_CODE;
                // A null binder leaves the receiver null.
                if (strongBinder != null) {
                    // use the local implementation when the binder lives in this process
                    IInterface localInterface = strongBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
                    if (localInterface != null && localInterface instanceof ResultReceiverInterface) {
                        receiver = (ResultReceiverInterface) localInterface;
                    } else {
                        // Any other binder is wrapped so calls go through it.
                        BinderHolder binderHolder = new BinderHolder();
                        receiver = binderHolder;
                        binderHolder.binder = strongBinder;
                    }
                }
                resultReceiverHolder.receiver = receiver;
                return resultReceiverHolder;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new MediaBrowserCompat$MediaItem[i];
            case 1:
                return new MediaDescriptionCompat[i];
            case 2:
                return new MediaMetadataCompat[i];
            case 3:
                return new MediaSessionCompat$QueueItem[i];
            case 4:
                return new MediaSessionCompat$ResultReceiverWrapper[i];
            case 5:
                return new MediaSessionCompat$Token[i];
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
            // Covers every kind outside 0 to 10, including negative bytes.
            default:
                return new ResultReceiverHolder[i];
        }
    }
}
