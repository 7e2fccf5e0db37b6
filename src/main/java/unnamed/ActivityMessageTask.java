package unnamed;

import android.app.Activity;

import com.pelvavex.app.BrowserActivity;

/**
 * Small Runnable bound to a BrowserActivity and one string. taskType 0 shows the panel
 * announcements of the provision text; any other value selects the entry with that name.
 */
public final class ActivityMessageTask implements Runnable {
    public final byte taskType;

    public final BrowserActivity activity;

    public final String text;

    public ActivityMessageTask(BrowserActivity activity, String text, byte taskType) {
        this.taskType = taskType;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run()
    {
        switch (this.taskType) {
            case 0: {
                final Activity activity = this.activity;
                final String text = this.text;
                // A closing activity gets no announcement.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AnnouncementDialogs.showAnnouncements(activity, text);
                }
                return;

            }
            default: {
                     final BrowserActivity activity = this.activity;
                     final String text = this.text;
                     activity.selectCategory(text);
                     return;
            }

        }
    }
}
