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

    public static boolean checkDrawerViewAbsoluteGravity(DrawerLayout drawerLayout, View drawer, int gravity) {
        return drawerLayout.checkDrawerViewAbsoluteGravity(drawer, gravity);
    }

    public static boolean isDrawerView(DrawerLayout drawerLayout, View child) {
        return drawerLayout.isDrawerView(child);
    }

    public static void setDrawerViewOffset(DrawerLayout drawerLayout, View drawer, float slideOffset) {
        drawerLayout.setDrawerViewOffset(drawer, slideOffset);
    }

    public static float getDrawerViewOffset(DrawerLayout drawerLayout, View drawer) {
        return drawerLayout.getDrawerViewOffset(drawer);
    }

    public static void updateDrawerState(DrawerLayout drawerLayout, int activeState, View activeDrawer) {
        drawerLayout.updateDrawerState(activeState, activeDrawer);
    }
}
