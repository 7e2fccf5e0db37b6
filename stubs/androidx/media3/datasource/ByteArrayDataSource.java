package androidx.media3.datasource;

// Stand-in for Media3's ByteArrayDataSource: only its UriResolver type and the R8-generated
// lambda b (the resolver that always answers with the same bytes).

import android.net.Uri;

public final class ByteArrayDataSource {
    private ByteArrayDataSource() {}

    public static byte[] b(byte[] data, Uri uri) {
        return data;
    }

    public interface UriResolver {
        byte[] resolve(Uri uri);
    }
}
