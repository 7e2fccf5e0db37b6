/*
 * Holds one notification message (text, timestamp, optional sender, optional typed data uri and an
 * extras bundle) and converts it to and from Bundles and the platform
 * Notification.MessagingStyle.Message. toBundles and fromBundles use the same keys, so a list
 * written by one can be read back by the other. On API 28 and later the sender is stored as an
 * android.app.Person. On earlier versions it is stored as a nested bundle, and in both cases also
 * by its plain name.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MessageCompat {

    /**
     * The field is never null, so toBundles writes an "extras" entry even when the bundle is
     * empty.
     */
    public final Bundle extras = new Bundle();

    public final CharSequence text;

    public final long time;

    public String type;

    public Uri uri;

    public final SenderCompat sender;

    public MessageCompat(CharSequence charSequence, long j, SenderCompat senderCompat) {
        this.text = charSequence;
        this.time = j;
        this.sender = senderCompat;
    }

    /**
     * Every element must be a MessageCompat; anything else throws ClassCastException here, because
     * nothing in this method catches it.
     */
    public static Bundle[] toBundles(ArrayList arrayList) {
        Bundle[] bundleArr = new Bundle[arrayList.size()];
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            MessageCompat message = (MessageCompat) arrayList.get(i);
            SenderCompat senderCompat = message.sender;
            Bundle bundle = new Bundle();
            CharSequence charSequence = message.text;
            if (charSequence != null) {
                bundle.putCharSequence("text", charSequence);
            }
            bundle.putLong("time", message.time);
            // The plain name is written alongside the full sender, so fromBundles can fall back to
            // it when the person entry cannot be used, e.g. a sender_person read back below API
            // 28.
            if (senderCompat != null) {
                bundle.putCharSequence("sender", senderCompat.name);
                if (Build.VERSION.SDK_INT >= 28) {
                    bundle.putParcelable("sender_person", senderCompat.toPerson());
                } else {
                    bundle.putBundle("person", senderCompat.toBundle());
                }
            }
            String messageType = message.type;
            if (messageType != null) {
                // type is written even without a uri, but fromBundles restores type and uri only
                // when both keys exist.
                bundle.putString("type", messageType);
            }
            Uri dataUri = message.uri;
            if (dataUri != null) {
                bundle.putParcelable("uri", dataUri);
            }
            bundle.putBundle("extras", message.extras);
            bundleArr[i] = bundle;
        }
        return bundleArr;
    }

    public static ArrayList fromBundles(Parcelable[] parcelableArr) {
        ArrayList arrayList = new ArrayList(parcelableArr.length);
        for (int i = 0; i < parcelableArr.length; i++) {
            Parcelable parcelable = parcelableArr[i];
            // Entries that are not Bundles, or that lack text or time, are skipped without failing
            // the whole list.
            if (parcelable instanceof Bundle) {
                Bundle bundle = (Bundle) parcelable;
                MessageCompat message = null;
                try {
                    if (bundle.containsKey("text") && bundle.containsKey("time")) {
                        SenderCompat fromPerson;
                        // Sender precedence is the nested "person" bundle, then "sender_person" on
                        // API 28+, then a bare "sender" name, and otherwise no sender.
                        if (bundle.containsKey("person")) {
                            fromPerson = SenderCompat.fromBundle(bundle.getBundle("person"));
                        } else if (bundle.containsKey("sender_person") && Build.VERSION.SDK_INT >= 28) {
                            fromPerson = SenderCompat.fromPerson((Person) bundle.getParcelable("sender_person"));
                        } else if (bundle.containsKey("sender")) {
                            CharSequence charSequence = bundle.getCharSequence("sender");
                            // Builds a name-only sender, e.g. a bundle whose sender is "Host"
                            // yields a SenderCompat named Host with no icon, uri or key and both
                            // flags false.
                            fromPerson = new SenderCompat();
                            fromPerson.name = charSequence;
                            fromPerson.icon = null;
                            fromPerson.uri = null;
                            fromPerson.key = null;
                            fromPerson.isBot = false;
                            fromPerson.isImportant = false;
                        } else {
                            fromPerson = null;
                        }
                        MessageCompat parsed = new MessageCompat(bundle.getCharSequence("text"), bundle.getLong("time"), fromPerson);
                        if (bundle.containsKey("type") && bundle.containsKey("uri")) {
                            String string = bundle.getString("type");
                            Uri dataUri = (Uri) bundle.getParcelable("uri");
                            parsed.type = string;
                            parsed.uri = dataUri;
                        }
                        if (bundle.containsKey("extras")) {
                            parsed.extras.putAll(bundle.getBundle("extras"));
                        }
                        message = parsed;
                    }
                } catch (ClassCastException unused) {
                }
                // A ClassCastException above, such as from the Person cast, leaves message null,
                // so only this entry is dropped.
                if (message != null) {
                    arrayList.add(message);
                }
            }
        }
        return arrayList;
    }

    /**
     * On API 28+ the sender is attached as a Person; otherwise only its name is kept. Data is set
     * only when type is non-null, and uri may still be null then.
     */
    public final Notification.MessagingStyle.Message toMessage() {
        Notification.MessagingStyle.Message message;
        String messageType = this.type;
        long j = this.time;
        CharSequence charSequence = this.text;
        SenderCompat senderCompat = this.sender;
        if (Build.VERSION.SDK_INT >= 28) {
            message = NotificationHelper2.createMessage(charSequence, j, senderCompat != null ? senderCompat.toPerson() : null);
        } else {
            message = new Notification.MessagingStyle.Message(charSequence, j, senderCompat != null ? senderCompat.name : null);
        }
        if (messageType != null) {
            message.setData(messageType, this.uri);
        }
        return message;
    }
}
