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
    // A resource id of 0 means no icon.
    if (i != 0) {
      iconCompatB = IconCompat.b(null, "", i);
    }
    Bundle bundle = new Bundle();
    this.showsUserInterface = true;
    this.icon = iconCompatB;
    if (iconCompatB != null) {
      int i2 = iconCompatB.a;
      // iconResId stays 0 unless the icon's type, read from a or through g when a is -1, equals 2.
      if ((i2 == -1 ? IconCompat.g((Icon)iconCompatB.b) : i2) == 2) {
        this.iconResId = iconCompatB.c();
      }
    }
    // The title is stored after passing through NotificationBuilder.truncate.
    this.title = NotificationBuilder.truncate(str);
    this.actionIntent = pendingIntent;
    this.extras = bundle;
    this.showsUserInterface = true;
  }
}
