/*
 * ListenerSet event that holds an event time, load event info and media load data. When the
 * listener set invokes it for each listener, it passes those values with the listener to a static
 * DefaultAnalyticsCollector method: t for kind 0 and Z for any other kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class MediaLoadEvent implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaLoadData;

    public MediaLoadEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object obj) {
        MediaLoadData mediaLoadData = this.mediaLoadData;
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.t(this.eventTime, this.loadInfo, mediaLoadData, (AnalyticsListener) obj);
                break;
            default:
                DefaultAnalyticsCollector.Z(this.eventTime, this.loadInfo, mediaLoadData, (AnalyticsListener) obj);
                break;
        }
    }
}
