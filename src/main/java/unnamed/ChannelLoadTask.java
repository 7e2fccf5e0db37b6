/*
 * Syncs one provider's data into an EpgDatabase opened for assignedId by handing all of its inputs
 * to EpgSync.syncFromProvider. It shares two static sets with EpgSync. On a true result,
 * assignedId is added to completedSyncs. Whatever the outcome, it is removed from activeSyncs,
 * including when the sync throws.
 */
package unnamed;

import android.content.Context;

import com.pelvavex.app.EpgDatabase;

import java.util.Set;

import org.json.JSONObject;

/**
 * Loads one provider's channels at background priority and marks the provider as loaded on success.
 */
public final class ChannelLoadTask implements Runnable {
    public final Context context;
    public final String assignedId;
    public final JSONObject source;
    public final Set bouquetIds;
    public final boolean includeMovies;
    public final BooleanStateCallback callback;

    public ChannelLoadTask(Context context, String assignedId, JSONObject source,
                           Set bouquetIds, boolean includeMovies, BooleanStateCallback callback) {
        this.context = context;
        this.assignedId = assignedId;
        this.source = source;
        this.bouquetIds = bouquetIds;
        this.includeMovies = includeMovies;
        this.callback = callback;
    }

    @Override
    public void run() {
        Set loadingIds = EpgSync.activeSyncs;
        // Priority 10 is THREAD_PRIORITY_BACKGROUND, so the sync yields CPU time to foreground
        // work.
        android.os.Process.setThreadPriority(10);
        EpgDatabase cache = new EpgDatabase(context, assignedId);
        try {
            if (EpgSync.syncFromProvider(context, cache, source, assignedId, bouquetIds, includeMovies, null, callback)) {
                EpgSync.completedSyncs.add(assignedId);
            }
        } finally {
            // Runs in finally, so the database is closed and the id leaves activeSyncs even when
            // syncFromProvider throws.
            cache.close();
            loadingIds.remove(assignedId);
        }
    }
}
