/*
 * Defers a bitmap decode to whoever runs this Callable, using the kind byte to choose which
 * DataSourceBitmapLoader static helper gets the loader and the stored source.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.datasource.DataSourceBitmapLoader;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class BitmapLoadCallable implements Callable {
    public final byte kind;
    public final DataSourceBitmapLoader loader;
    public final Object source;

    public BitmapLoadCallable(DataSourceBitmapLoader dataSourceBitmapLoader, Object obj, byte b) {
        this.kind = b;
        this.loader = dataSourceBitmapLoader;
        this.source = obj;
    }

    @Override
    public final Object call() throws IOException {
        // Kind 0 treats the source as a byte array and any other kind casts it to a Uri, so a kind
        // that doesn't match the source fails with a ClassCastException when call runs.
        switch (this.kind) {
            case 0:
                return DataSourceBitmapLoader.a(this.loader, (byte[]) this.source);
            default:
                return DataSourceBitmapLoader.c(this.loader, (Uri) this.source);
        }
    }
}
