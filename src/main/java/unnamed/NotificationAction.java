/*
 * Builds a notification action from an icon resource id, a title and a PendingIntent, with an
 * empty extras bundle and showsUserInterface set to true.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
  public boolean showsUserInterface;
  public IconCompat icon;
  public int iconResId;
  public final CharSequence title;
  public final PendingIntent actionIntent;
  public final Bundle extras;

  public NotificationAction(int i, String str, PendingIntent pendingIntent) {
    IconCompat iconCompatB = null;
    // Resource id 0 means no icon, so icon stays null and iconResId stays 0.
    if (i != 0) {
      iconCompatB = IconCompat.createWithResource(null, "", i);
    }
    Bundle bundle = new Bundle();
    this.showsUserInterface = true;
    this.icon = iconCompatB;
    if (iconCompatB != null) {
      int i2 = iconCompatB.mType;
      // iconResId stays 0 unless the icon's type (mType, or read from the platform icon when it is
      // -1) equals 2.
      if ((i2 == -1 ? iconCompatB.getType() : i2) == 2) {
        this.iconResId = iconCompatB.getResId();
      }
    }
    // The title is stored as NotificationBuilder.truncate returns it, not as passed.
    this.title = NotificationBuilder.truncate(str);
    this.actionIntent = pendingIntent;
    // Each action gets its own new Bundle, so extras are never shared between actions.
    this.extras = bundle;
    this.showsUserInterface = true;
  }
}
