/*
 * Captures the arguments of one of two static calls and runs that call when get() is invoked,
 * returning its result. The DashDownloader constructor sets kind 0, which forwards to
 * DashDownloader.b. The SimpleBasePlayer constructor sets kind 1, which forwards to
 * SimpleBasePlayer.H. Fields are held as Object and cast back in get.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.dash.manifest.Representation;
import androidx.media3.exoplayer.dash.offline.DashDownloader;

import java.util.List;

/**
 * Supplier that defers one of two captured calls until {@link #get()} is
 * invoked; {@code kind} selects which one.
 */
public final class DeferredSupplier implements Supplier2 {
    public final Object owner;
    public final Object source;
    public final Object payload;
    public final int index;
    /**
     * Fixed by whichever constructor ran.
     */
    public final byte kind;

    public DeferredSupplier(SimpleBasePlayer owner, SimpleBasePlayer.State state,
            List mediaItems, int startIndex) {
        this.kind = 1;
        this.owner = owner;
        this.source = state;
        this.payload = mediaItems;
        this.index = startIndex;
    }

    @Override
    public final Object get() {
        // Nothing is cached, so each get repeats the call.
        switch (kind) {
            case 0: return DashDownloader.b((DashDownloader) owner, (DataSource) source, index, (Representation) payload);
            default: return SimpleBasePlayer.H((SimpleBasePlayer) owner, (SimpleBasePlayer.State) source, (List) payload, index);
        }
    }

    public DeferredSupplier(DashDownloader owner, DataSource dataSource, int dashSegmentIndex,
            Representation representation) {
        this.kind = 0;
        this.owner = owner;
        this.source = dataSource;
        this.index = dashSegmentIndex;
        this.payload = representation;
    }
}
