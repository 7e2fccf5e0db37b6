/*
 * Runs one of four deferred jobs on a target object, picked by mode: a drawer peek on a
 * DrawerDragCallback, a repeating session check on PanelTvApplication, a repeating playlist sync
 * on SettingsActivity, or a scroll update on a ScrollCapture. The two repeating modes post this
 * same runnable again on the target's handler, so each run schedules the next until its stop
 * condition holds.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayoutAccess;

import com.pelvavex.app.PanelTvApplication;
import com.pelvavex.app.SettingsActivity;

public final class DispatchRunnable3 implements Runnable {
    public final byte mode;
    public final Object target;

    public DispatchRunnable3(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                DrawerDragCallback peekingTouchIntent = (DrawerDragCallback) target;
                DrawerLayout parent = peekingTouchIntent.drawerLayout;
                int drawerVisibleSize = peekingTouchIntent.dragHelper.getEdgeSize();
                int gravity = peekingTouchIntent.gravity;
                // Gravity 3 is Gravity.LEFT and 5 is Gravity.RIGHT, so isStartDrawer selects the
                // left drawer.
                boolean isStartDrawer = gravity == 3;
                View drawer;
                int finalPeekingOffset;
                if (isStartDrawer) {
                    drawer = DrawerLayoutAccess.findDrawerWithGravity(parent, 3);
                    // Only the edge size stays visible: a 300-pixel drawer with a 20-pixel edge
                    // gets a left of -280.
                    finalPeekingOffset = (drawer != null ? -drawer.getWidth() : 0) + drawerVisibleSize;
                } else {
                    drawer = DrawerLayoutAccess.findDrawerWithGravity(parent, 5);
                    // For the right drawer the left edge goes to the parent width minus the edge
                    // size, e.g. 1080 - 20 = 1060.
                    finalPeekingOffset = parent.getWidth() - drawerVisibleSize;
                }
                // Slide the drawer in only if it has not yet reached the peek offset
                if (drawer != null && (isStartDrawer ? drawer.getLeft() < finalPeekingOffset : drawer.getLeft() > finalPeekingOffset)
                        && parent.getDrawerLockMode(drawer) == 0) {
                    // Reached only for an unlocked drawer, since lock mode 0 is
                    // LOCK_MODE_UNLOCKED.
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                    peekingTouchIntent.dragHelper.smoothSlideViewTo(drawer, finalPeekingOffset, drawer.getTop());
                    DrawerLayoutAccess.setPeeking(layoutParams, true);
                    parent.invalidate();
                    // The drawer on the opposite side is closed so both are not out at once.
                    int closingDrawerGravity = gravity == 3 ? 5 : 3;
                    View closingDrawer = DrawerLayoutAccess.findDrawerWithGravity(parent, closingDrawerGravity);
                    if (closingDrawer != null) {
                        parent.closeDrawer(closingDrawer);
                    }
                    // Every child gets ACTION_CANCEL once to end its touch stream; the layout's
                    // flag makes later runs skip it while it stays set.
                    DrawerLayoutAccess.cancelChildViewTouch(parent);
                }
                return;
            case 1:
                PanelTvApplication app = (PanelTvApplication) target;
                // Reschedules only while some activity is started; once the count is zero the
                // chain stops and nothing here restarts it.
                if (app.startedActivityCount > 0) {
                    app.validateSession();
                    PanelTvApplication app2 = (PanelTvApplication) target;
                    app2.mainHandler.postDelayed(this, app2.pollIntervalMs);
                }
                return;
            case 2:
                SettingsActivity act = (SettingsActivity) target;
                // A finishing or destroyed activity ends the chain; otherwise it repeats every
                // 30000 ms, whether or not a sync ran.
                if (!act.isFinishing() && !((SettingsActivity) target).isDestroyed()) {
                    // Sync runs only on category 0 and while PlaylistUpdater is not already
                    // updating.
                    if (((SettingsActivity) target).selectedCategory == 0 && !PlaylistUpdater.updating) {
                        ((SettingsActivity) target).syncAllPlaylists();
                    }
                    ((SettingsActivity) target).handler.postDelayed(this, 30000);
                }
                return;
            default:
                ScrollCapture scrollCapture = (ScrollCapture) target;
                scrollCapture.updateScroll(0);
                return;
        }
    }
}
