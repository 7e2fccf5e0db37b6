/*
 * Weighs each cached bitmap in kilobytes for an LruCache. The constructor's int sets the cache
 * capacity, and kind picks one of two sizing rules.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
    public final byte kind;

    public BitmapLruCache(int i, byte kind) {
        super(i);
        this.kind = kind;
    }

    @Override
    public final int sizeOf(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                String str = (String) obj;
                Bitmap bitmap = (Bitmap) obj2;
                // For kind 0, a null bitmap weighs 1, and any bitmap smaller than 1 KB is rounded
                // up to 1. For example, a 512-byte bitmap weighs 1 rather than 0.
                return bitmap != null ? Math.max(1, (bitmap).getByteCount() / 1024) : 1;
            default:
                String str2 = (String) obj;
                // Other kinds divide with no floor, so a bitmap smaller than 1 KB weighs 0.
                return ((Bitmap) obj2).getByteCount() / 1024;
        }
    }
}
