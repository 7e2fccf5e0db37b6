/*
 * On a result, submits a CatalogRefreshTask in mode 1 to the loader's executor, built from the
 * loader and the activity's application context rather than the activity.
 */
package unnamed;

import android.content.Context;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class BrowserLoadCallback implements ResultCallback {
    public final BrowserActivity activity;
    public final SearchIndex loader;

    public BrowserLoadCallback(BrowserActivity activity, SearchIndex loader) {
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public final void onResult() {
        Context context = this.activity;
        SearchIndex loader = this.loader;
        ArrayList list = BrowserActivity.cachedPlaylists;
        // Dereferences loader, so a null loader throws NullPointerException before anything is
        // submitted.
        loader.getClass();
        Context ctx = context.getApplicationContext();
        loader.executor.submit(new CatalogRefreshTask(loader, ctx, (byte) 1));
    }
}
