package androidx.media3.common;

// Stand-in for Media3's MediaItem: a URI with an optional MIME type; the player stand-in opens
// the URI.

import android.net.Uri;
import android.os.Bundle;

public final class MediaItem {
    public static final MediaItem EMPTY = new Builder().build();

    public final Uri uri;
    public final String mimeType;

    private MediaItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;

        public Builder() {}

        public Builder setUri(String uri) {
            this.uri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType);
        }
    }

    public static final class SubtitleConfiguration {
        private SubtitleConfiguration() {}

        /**
         * fromBundle ignores its bundle and toBundle writes nothing, unlike Media3, which
         * round-trips the subtitle settings.
         */
        public static SubtitleConfiguration fromBundle(Bundle bundle) { return new SubtitleConfiguration(); }

        public Bundle toBundle() { return new Bundle(); }
    }
}
