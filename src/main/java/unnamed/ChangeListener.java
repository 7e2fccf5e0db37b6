package unnamed;

import android.app.Activity;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

/**
 * Rebuilds the owning screen's category list on the UI thread when its groups change. kind 0
 * expects a BrowserActivity, 1 a MovieActivity, and any other value a SeriesActivity.
 */
public final class ChangeListener implements CategoryChangeListener, Runnable {
    public final byte kind;
    public final Activity activity;

    public ChangeListener(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCategoriesChanged() {
        // CategoryManager may call from any thread, so the rebuild is handed to the UI thread.
        this.activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        // A screen that is already closing keeps its list as it is.
        if (this.activity.isFinishing()) return;
        switch (this.kind) {
            case 0:
                ((BrowserActivity) this.activity).rebuildCategoryList();
                return;
            case 1:
                ((MovieActivity) this.activity).reloadCategories();
                return;
            default:
                ((SeriesActivity) this.activity).rebuildCategoryList();
        }
    }
}
