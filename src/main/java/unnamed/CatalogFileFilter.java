/*
 * Filters directory entries by file name prefix or suffix, with the mode byte choosing the rule:
 * catalog files, EPG files, both, direct EPG files, .img files, or .db files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class CatalogFileFilter implements FilenameFilter {
    public final byte mode;

    public CatalogFileFilter(byte mode) {
        this.mode = mode;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        switch (this.mode) {
            case 0:
                if (str == null) {
                    return false;
                }
                return str.startsWith("live_catalog_") || str.startsWith("movie_catalog_") || str.startsWith("series_catalog_");
            case 1:
                if (str == null) {
                    return false;
                }
                // Accepts both the epg- and the epg. prefixes, so a name like epg.db matches here.
                return str.startsWith("epg-") || str.startsWith("epg.");
            case 2:
                if (str == null) {
                    return false;
                }
                // Unlike mode 1, only epg.db matches among dot names, so a name like epg.xml is
                // rejected here.
                return str.startsWith("epg-") || str.startsWith("epg.db") || str.startsWith("live_catalog_") || str.startsWith("movie_catalog_") || str.startsWith("series_catalog_");
            case 3:
                if (str == null) {
                    return false;
                }
                return str.startsWith("direct_epg_");
            case 4:
                return str != null && str.endsWith(".img");
            default:
                return str.endsWith(".db");
        }
    }
}
