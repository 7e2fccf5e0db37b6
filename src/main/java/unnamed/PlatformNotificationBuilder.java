/*
 * Builds a platform Notification.Builder from a NotificationBuilder in a single constructor pass.
 * It copies fields held on the builder's Notification and on the builder itself, then adds
 * actions, people and extras. The result is kept in platformBuilder, where a style is applied to
 * it afterwards.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;

/**
 * Turns a NotificationBuilder's fields into a platform Notification.Builder (platformBuilder);
 * the owner's style is applied to it afterwards.
 */
public final class PlatformNotificationBuilder {
    public final Object owner;
    public final Object platformBuilder;

    public PlatformNotificationBuilder(NotificationBuilder builder) {
        this.owner = builder;
        Notification notification = builder.notification;
        // Android 8.0 (API 26) needs a channel for posted notifications, so channelId is passed
        // only where that constructor exists. Older versions use the context-only constructor.
        Notification.Builder platform = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(builder.context, builder.channelId)
                : new Notification.Builder(builder.context);
        // Flag bits are unpacked into the matching setters; for example, flags with
        // FLAG_AUTO_CANCEL set give setAutoCancel(true), and a clear bit gives false.
        platform.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(builder.defaults)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentIntent(builder.contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setLargeIcon(builder.largeIcon)
                .setNumber(builder.number)
                .setSubText(builder.subText)
                .setUsesChronometer(builder.useChronometer)
                .setPriority(builder.priority)
                .setShowWhen(builder.showWhen)
                .setLocalOnly(builder.localOnly)
                .setGroup(builder.groupKey)
                .setGroupSummary(builder.groupSummary)
                .setColor(builder.color)
                .setVisibility(builder.visibility)
                .setSound(notification.sound, notification.audioAttributes);
        // Each element of actions must be a NotificationAction, or the cast throws. An action
        // whose icon is null is built without an icon.
        for (Object object : builder.actions) {
            NotificationAction action = (NotificationAction) object;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(
                    action.icon != null ? action.icon.toIcon() : null, action.title, action.actionIntent);
            actionBuilder.addExtras(action.extras);
            platform.addAction(actionBuilder.build());
        }
        // Each element of people must be a String, or the cast throws.
        for (Object person : builder.people) {
            platform.addPerson((String) person);
        }
        // The builder's extras are merged last, and only when they are set.
        if (builder.extras != null) {
            platform.addExtras(builder.extras);
        }
        // The field is typed Object, so users cast it back to Notification.Builder.
        this.platformBuilder = platform;
    }
}
