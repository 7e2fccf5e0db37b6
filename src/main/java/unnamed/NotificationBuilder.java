/*
 * A mutable set of notification settings, plus the Notification object it stamps, that build()
 * turns into a platform Notification. build wraps this object in a PlatformNotificationBuilder and
 * lets an optional style apply itself first. It then replaces the built notification's content,
 * big and heads-up views only where the style supplies non-null ones, and adds the style's compat
 * extras.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

public final class NotificationBuilder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public boolean useChronometer;
    public NotificationStyle style;
    public CharSequence subText;
    public String groupKey;
    public boolean groupSummary;
    public boolean localOnly;
    public Bundle extras;
    public final ArrayList actions = new ArrayList();
    public final ArrayList people = new ArrayList();
    public final ArrayList invisibleActions = new ArrayList();
    public boolean showWhen = true;
    public int color = 0;
    public int priority = 0;
    public int visibility = 0;
    public final Notification notification = new Notification();
    public final Context context;
    public final String channelId;
    public int defaults;
    /** Badge count shown with the notification. */
    public int number;
    public final ArrayList extraActions;

    public NotificationBuilder(Context context, String str) {
        this.context = context;
        this.channelId = str;
        // A new notification is stamped with the current time in epoch milliseconds.
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        this.defaults = 0;
        this.extraActions = new ArrayList();
    }

    /**
     * Caps text at 5120 characters. A 6000-character string returns its first 5120, while null or
     * shorter text comes back unchanged.
     */
    public static CharSequence truncate(CharSequence charSequence) {
        return (charSequence == null || charSequence.length() <= 5120) ? charSequence : charSequence.subSequence(0, 5120);
    }

    public final Notification build() {
        PlatformNotificationBuilder impl = new PlatformNotificationBuilder(this);
        NotificationBuilder builder = (NotificationBuilder) impl.owner;
        NotificationStyle style = builder.style;
        if (style != null) {
            // The style applies itself before the platform builder's build(), so its settings
            // reach the Notification. The custom views are attached after build and only when
            // non-null, otherwise the platform's own views stay.
            style.apply(impl);
        }
        RemoteViews remoteViewsMakeContentView = style != null ? style.makeContentView(impl) : null;
        Notification notification = ((Notification.Builder) impl.platformBuilder).build();
        if (remoteViewsMakeContentView != null) {
            notification.contentView = remoteViewsMakeContentView;
        }
        if (style != null) {
            RemoteViews remoteViewsMakeBigContentView = style.makeBigContentView(impl);
            if (remoteViewsMakeBigContentView != null) {
                notification.bigContentView = remoteViewsMakeBigContentView;
            }
        }
        if (style != null) {
            RemoteViews remoteViewsMakeHeadsUpContentView = builder.style.makeHeadsUpContentView(impl);
            if (remoteViewsMakeHeadsUpContentView != null) {
                notification.headsUpContentView = remoteViewsMakeHeadsUpContentView;
            }
        }
        if (style != null) {
            Bundle bundle = notification.extras;
            if (bundle != null) {
                // Compat extras are written only when the built notification has an extras bundle.
                style.addCompatExtras(bundle);
            }
        }
        return notification;
    }

    /**
     * Sets or clears the given bits in the notification's flags. With flags 0b0110,
     * setFlag(0b0010, false) leaves 0b0100, and setFlag(0b0001, true) gives 0b0111.
     */
    public final void setFlag(int i, boolean z) {
        Notification notification = this.notification;
        if (z) {
            notification.flags = i | notification.flags;
        } else {
            notification.flags = (~i) & notification.flags;
        }
    }
}
