/*
 * Holds an entry's id, url, title and thumbnail; title and thumbnail are volatile so writes on one
 * thread are seen by others, and a null title is stored as empty.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ThumbnailEntry {
    public final String id;
    public final String url;
    public volatile String title;
    public volatile Bitmap thumbnail;

    public ThumbnailEntry(String str, String str2, String str3, Bitmap bitmap) {
        this.id = str;
        this.url = str2;
        this.title = str3 == null ? "" : str3;
        this.thumbnail = bitmap;
    }
}
