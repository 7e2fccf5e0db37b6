/*
 * Wraps BigPictureStyle.showBigPictureWhenCollapsed, which needs API level 31 or higher.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationStyleHelper {
    public static void setBigPictureCollapsed(Notification.BigPictureStyle style, boolean collapsed) {
        style.showBigPictureWhenCollapsed(collapsed);
    }
}
