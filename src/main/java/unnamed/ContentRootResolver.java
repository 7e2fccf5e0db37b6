/*
 * Maps a URI whose encoded path has the form /<root name>/<relative path> to a canonical file
 * under the directory stored in rootDirs for that decoded root name. It returns null after
 * reporting through failArgumentWith when the root is unknown or canonicalization fails.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class ContentRootResolver {

    public final HashMap rootDirs;
    public final String rootKey;

    public ContentRootResolver(String key) {
        super();
        rootDirs = new HashMap();
        rootKey = key;
    }

    public final File resolve(Uri uri) {
        File file;
        File rootDir;
        String substring;
        String encodedPath = uri.getEncodedPath();
        // Example: "/docs/a%20b.txt" gives root name "docs" and relative path "a b.txt" once
        // decoded.
        int indexOf = encodedPath.indexOf('/', 1);
        String substring2 = encodedPath.substring(1, indexOf);
        substring = encodedPath.substring(indexOf + 1);
        rootDir = (File) rootDirs.get(Uri.decode(substring2));
        if (rootDir == null) {
            CodecDispatcher.failArgumentWith("Unable to find configured root for ", uri);
            return null;
        } else {
            file = new File(rootDir, Uri.decode(substring));
            try {
                // Canonicalizing resolves ".." segments and links, so the prefix check below sees
                // the real location.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                CodecDispatcher.failArgumentWith("Failed to resolve canonical path for ", file);
                return null;
            }
            // The resolved file must be the root itself or lie inside it, not in a sibling sharing its prefix.
            String rootPath = rootDir.getPath();
            String filePath = file.getPath();
            if (!filePath.equals(rootPath)
                    && !filePath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
        }
        return file;
    }
}
