/*
 * Static wrappers that build a messaging-style notification message and set options on Android
 * notification builders. setNoneSemanticAction passes 0, the platform's no-semantic-action value.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;

public abstract class NotificationHelper2 {
    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp, Person person) {
        return new Notification.MessagingStyle.Message(text, timestamp, person);
    }

    public static void setNoneSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(0);
    }

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }
}
