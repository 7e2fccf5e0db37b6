/*
 * Wraps a Context and its notification system service; the static locks, channel id,
 * notification-id set and notifier are shared by all instances.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper {
   public static final Object channelLock = new Object();
   public static String channelId = null;
   public static HashSet activeNotificationIds = new HashSet();
   public static final Object stateLock = new Object();
   public final Context context;
   public static Notifier notifier;
   public final NotificationManager notificationManager;

   public NotificationHelper(Context context) {
      this.context = context;
      // "notification" is the value of Context.NOTIFICATION_SERVICE, so the cast to
      // NotificationManager holds.
      this.notificationManager = (NotificationManager)context.getSystemService("notification");
   }
}
