package unnamed;

import android.app.Activity;

/**
 * Shows the panel's announcements held in a provision text (AnnouncementDialogs): the live
 * screen passes the stored provision each time it resumes.
 */
public final class Notifier {
    private Notifier() {
    }

    public static void show(Activity activity, String provisionJson) {
        AnnouncementDialogs.showAnnouncements(activity, provisionJson);
    }
}
