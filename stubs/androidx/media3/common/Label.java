package androidx.media3.common;

// Stand-in for Media3's Label: a track label with its language.

import android.os.Bundle;

/**
 * Unlike Media3's Label, it has no equals or hashCode, so labels compare by identity.
 */
public final class Label {
    public final String language;
    public final String value;

    public Label(String language, String value) {
        this.language = language;
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("0", language);
        bundle.putString("1", value);
        return bundle;
    }

    public static Label fromBundle(Bundle bundle) {
        return new Label(bundle.getString("0"), bundle.getString("1"));
    }
}
