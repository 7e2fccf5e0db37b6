/*
 * Delivers one track-selection event to an optional direct listener first, then to every listener
 * in PlaylistUpdater.listeners, passing the same id, code, name and flag to each.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerNotifyRunnable2 implements Runnable {

    public final DownloadListener listener;

    public final int id;

    public final String name;

    public final boolean flag;

    public final int code;

    public ListenerNotifyRunnable2(DownloadListener downloadListener, int id, int secondaryId, String name, boolean flag, int code) {
        this.listener = downloadListener;
        this.id = id;
        this.name = name;
        this.flag = flag;
        this.code = code;
    }

    public final void run() {
        DownloadListener downloadListener = this.listener;
        int id = this.id;
        String name = this.name;
        boolean flag = this.flag;
        int code = this.code;
        if (downloadListener != null) {
            // code is passed second here, before name and flag, which differs from the
            // constructor's parameter order.
            downloadListener.onTrackSelected(id, code, name, flag);
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // a callback do not disturb this loop.
        for (DownloadListener registered : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
            registered.onTrackSelected(id, code, name, flag);
        }
    }
}
