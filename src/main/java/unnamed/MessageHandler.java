/*
 * Relays media controller events, posted as Messages, to a MediaControllerCompat.Callback on the
 * given Looper's thread. The message's what code picks one callback method, and obj carries its
 * argument, cast to the type that method expects. Nothing is delivered while active is false.
 * Codes outside the handled set, 10 included, are dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;

public final class MessageHandler
        extends Handler {
    public final MediaControllerCompat.Callback callback;

    /**
     * Starts false, so every message is discarded until a caller sets it true. It is checked when
     * a message is handled, not when it is posted.
     */
    public boolean active = false;

    public MessageHandler(MediaControllerCompat.Callback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        if (active) {
            switch (message.what) {
                case 1: {
                    // The event's bundle comes from getData, not obj. Both bundles go through
                    // ensureClassLoader before the callback sees them.
                    Bundle data = message.getData();
                    MediaSessionCompat.ensureClassLoader(data);
                    callback.onSessionEvent((String) message.obj, data);
                    return;
                }
                case 2:
                    // These casts throw ClassCastException on the looper thread if a sender puts
                    // the wrong type in obj.
                    callback.onPlaybackStateChanged((PlaybackStateCompat) message.obj);
                    return;
                case 3:
                    callback.onMetadataChanged((MediaMetadataCompat) message.obj);
                    return;
                case 4:
                    callback.onAudioInfoChanged((MediaControllerCompat.PlaybackInfo) message.obj);
                    return;
                case 5:
                    callback.onQueueChanged((List) message.obj);
                    return;
                case 6:
                    callback.onQueueTitleChanged((CharSequence) message.obj);
                    return;
                case 7: {
                    Bundle extras = (Bundle) message.obj;
                    MediaSessionCompat.ensureClassLoader(extras);
                    callback.onExtrasChanged(extras);
                    return;
                }
                case 8:
                    callback.onSessionDestroyed();
                    return;
                case 9:
                    // The callback takes an int, so a null obj here throws NullPointerException on
                    // unboxing; the same holds for codes 11 and 12.
                    callback.onRepeatModeChanged((Integer) message.obj);
                    return;
                case 11:
                    callback.onCaptioningEnabledChanged((Boolean) message.obj);
                    return;
                case 12:
                    callback.onShuffleModeChanged((Integer) message.obj);
                    return;
                case 13:
                    callback.onSessionReady();
                    return;
                default:
                    break;
            }
        }
    }
}
