/*
 * Registers the media3.database module name when the class loads, and deletes version rows
 * matching a feature and instance id from the ExoPlayerVersions table.
 */
package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.util.Util;

public abstract class VersionTableHelper {
    public static final int VERSION;

    static {
        VERSION = 0;
        MediaLibraryInfo.registerModule("media3.database");
    }

    public static void deleteVersion(SQLiteDatabase database, int feature, String instanceUid) throws WrappedIOException {
        try {
            // A missing table makes deletion a no-op; the feature is bound as its decimal string,
            // and SQL errors are rethrown as WrappedIOException.
            if (Util.tableExists(database, "ExoPlayerVersions"))
                database.delete("ExoPlayerVersions", "feature = ? AND instance_uid = ?", new String[]{Integer.toString(feature), instanceUid});
        } catch (SQLException e) {
            throw new WrappedIOException(e);
        }
    }
}
