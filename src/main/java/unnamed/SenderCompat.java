/*
 * Converts a messaging-notification sender between its public fields, a Bundle and, from API 28, a
 * platform Person. fromBundle reads the same keys that toBundle writes: "name", "icon", "uri",
 * "key", "isBot" and "isImportant". The icon is stored as a nested Bundle. fromPerson and toPerson
 * map the same six fields onto the Person getters and builder. Callers must keep those two to API
 * 28 and later.
 */
package unnamed;

import android.app.Person;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * The sender of a messaging-style notification message: name, icon, uri, key and the bot and
 * important flags. It converts to and from a Bundle and, from API 28, a platform Person.
 */
public final class SenderCompat {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;

    public static SenderCompat fromBundle(Bundle bundle) {
        Bundle iconBundle = bundle.getBundle("icon");
        SenderCompat sender = new SenderCompat();
        sender.name = bundle.getCharSequence("name");
        // A missing "icon" entry leaves icon null instead of handing null to
        // IconCompat.createFromBundle.
        sender.icon = iconBundle != null ? IconCompat.createFromBundle(iconBundle) : null;
        sender.uri = bundle.getString("uri");
        sender.key = bundle.getString("key");
        sender.isBot = bundle.getBoolean("isBot");
        sender.isImportant = bundle.getBoolean("isImportant");
        return sender;
    }

    public static SenderCompat fromPerson(Person person) {
        SenderCompat sender = new SenderCompat();
        sender.name = person.getName();
        // Person.getIcon is called twice, and only a non-null icon is converted.
        sender.icon = person.getIcon() != null ? IconCompat.createFromIcon(person.getIcon()) : null;
        sender.uri = person.getUri();
        sender.key = person.getKey();
        sender.isBot = person.isBot();
        sender.isImportant = person.isImportant();
        return sender;
    }

    public final Bundle toBundle() {
        Bundle result = new Bundle();
        result.putCharSequence("name", this.name);
        // A null icon is stored as a null entry, and fromBundle reads it back as a null icon.
        result.putBundle("icon", this.icon != null ? this.icon.toBundle() : null);
        result.putString("uri", this.uri);
        result.putString("key", this.key);
        result.putBoolean("isBot", this.isBot);
        result.putBoolean("isImportant", this.isImportant);
        return result;
    }

    public final Person toPerson() {
        return new Person.Builder()
                .setName(this.name)
                .setIcon(this.icon != null ? this.icon.toIcon() : null)
                .setUri(this.uri)
                .setKey(this.key)
                .setBot(this.isBot)
                .setImportant(this.isImportant)
                .build();
    }
}
