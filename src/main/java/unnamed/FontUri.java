package unnamed;

import android.net.Uri;

/**
 * A font file served by a font provider: its content uri, weight, style and index in a
 * collection file.
 */
public final class FontUri {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;

    public FontUri(Uri uri, int ttcIndex, int weight, boolean italic) {
        uri.getClass();
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
    }
}
