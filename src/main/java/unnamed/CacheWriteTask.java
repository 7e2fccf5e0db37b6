/*
 * Runs one catalog refresh for a key on whatever thread executes it, then records the outcome in a
 * CatalogRefresher state map. Kind 0 refreshes movies and writes to movieStates; any other kind
 * refreshes series and writes to seriesStates. A normal return stores state 3 with 0 as the third
 * value; any Throwable stores state 4 with a time 300000 ms ahead.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class CacheWriteTask implements Runnable {
    public final byte kind;
    public final Context context;
    public final JSONObject json;
    public final String key;

    public CacheWriteTask(Context context, JSONObject jSONObject, String str, byte b) {
        this.kind = b;
        this.context = context;
        this.json = jSONObject;
        this.key = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ConcurrentHashMap concurrentHashMap = CatalogRefresher.movieStates;
                String str = this.key;
                try {
                    CatalogRefresher.refreshMovies(this.context, this.json, str);
                    // Reached only when refreshMovies returns without throwing, so state 3 marks a
                    // completed call.
                    concurrentHashMap.put(str, new RefreshState(3, System.currentTimeMillis(), 0L));
                    return;
                } catch (Throwable th) {
                    // The third value is the failure time plus 300000 ms; for example, a failure
                    // at 1,000,000 ms stores 1,300,000.
                    concurrentHashMap.put(str, new RefreshState(4, System.currentTimeMillis(), System.currentTimeMillis() + 300000));
                    return;
                }
            // Every kind other than 0, not only 1, takes this series branch.
            default:
                ConcurrentHashMap concurrentHashMap2 = CatalogRefresher.seriesStates;
                String str2 = this.key;
                try {
                    CatalogRefresher.refreshSeries(this.context, this.json, str2);
                    concurrentHashMap2.put(str2, new RefreshState(3, System.currentTimeMillis(), 0L));
                    return;
                } catch (Throwable th2) {
                    concurrentHashMap2.put(str2, new RefreshState(4, System.currentTimeMillis(), System.currentTimeMillis() + 300000));
                    return;
                }
        }
    }
}
