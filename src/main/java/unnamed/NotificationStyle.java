package unnamed;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * A notification style: it shapes the platform builder and may supply custom views; a null view
 * keeps the one the platform makes.
 */
public abstract class NotificationStyle {

    public abstract void apply(PlatformNotificationBuilder builder);

    /** Adds the style's own values to the built notification's extras. */
    public abstract void addCompatExtras(Bundle extras);

    public RemoteViews makeContentView(PlatformNotificationBuilder builder) {
        return null;
    }

    public RemoteViews makeBigContentView(PlatformNotificationBuilder builder) {
        return null;
    }

    public RemoteViews makeHeadsUpContentView(PlatformNotificationBuilder builder) {
        return null;
    }
}
