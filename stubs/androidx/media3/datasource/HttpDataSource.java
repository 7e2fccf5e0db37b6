package androidx.media3.datasource;

// Stand-in for Media3's HttpDataSource: its InvalidResponseCodeException is what the player
// stand-in puts as the cause of a PlaybackException when the server answers an HTTP error status.

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    // R8-generated lambda of the real library: the content-type predicate that rejects
    // text (except text/vtt) and html/xml bodies.
    static boolean a(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.toLowerCase(java.util.Locale.US);
        return !type.isEmpty()
            && (!type.contains("text") || type.contains("text/vtt"))
            && !type.contains("html")
            && !type.contains("xml");
    }

    final class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
