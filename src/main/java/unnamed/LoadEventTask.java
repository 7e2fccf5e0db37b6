/*
 * Consumer that passes one set of load data to each MediaSourceEventListener it is given. The
 * dispatcher, load info and media data are fixed at construction. accept casts its argument to a
 * listener, so any other type throws ClassCastException, then hands it with the captured values to
 * EventDispatcher.f when kind is 0 or to EventDispatcher.g for any other kind.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class LoadEventTask implements Consumer {
    /**
     * Selects the dispatcher call; only the value 0 is special-cased.
     */
    public final byte kind;
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaData;

    public LoadEventTask(MediaSourceEventListener.EventDispatcher eventDispatcher, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, byte kind) {
        this.kind = kind;
        this.dispatcher = eventDispatcher;
        this.loadInfo = loadEventInfo;
        this.mediaData = mediaLoadData;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        byte b = this.kind;
        MediaLoadData mediaLoadData = this.mediaData;
        LoadEventInfo loadEventInfo = this.loadInfo;
        MediaSourceEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener) obj;
        switch (b) {
            case 0:
                MediaSourceEventListener.EventDispatcher.f(eventDispatcher, loadEventInfo, mediaLoadData, mediaSourceEventListener);
                break;
            default:
                MediaSourceEventListener.EventDispatcher.g(eventDispatcher, loadEventInfo, mediaLoadData, mediaSourceEventListener);
                break;
        }
    }
}
