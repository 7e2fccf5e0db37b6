package androidx.drawerlayout.widget;

import android.view.View;

/**
 * Reaches DrawerLayout's package-private steps for the drawer peek copy in package unnamed
 * (DispatchRunnable3 kind 0): finding the drawer of a gravity, marking a drawer as peeking and
 * cancelling the children's touch streams.
 */
public final class DrawerLayoutAccess {
    private DrawerLayoutAccess() {
    }

    public static View findDrawerWithGravity(DrawerLayout drawerLayout, int gravity) {
        return drawerLayout.findDrawerWithGravity(gravity);
    }

    public static void setPeeking(DrawerLayout.LayoutParams layoutParams, boolean peeking) {
        layoutParams.isPeeking = peeking;
    }

    public static void cancelChildViewTouch(DrawerLayout drawerLayout) {
        drawerLayout.cancelChildViewTouch();
    }
}
