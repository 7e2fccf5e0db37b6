package androidx.media3.common.util;

// Stand-in for Media3's Util: only the helpers the first commit calls (castNonNull, tableExists)
// and three R8-generated future-transform lambda bodies (a, b, c), which the stand-in does not run
// (it has no future transforms).

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public final class Util {
    private Util() {}

    public static <T> T castNonNull(T value) {
        return value;
    }

    public static boolean tableExists(SQLiteDatabase database, String tableName) {
        long count = DatabaseUtils.queryNumEntries(database, "sqlite_master", "tbl_name = ?", new String[] {tableName});
        return count > 0;
    }

    public static void a(Object outputFuture, Runnable runnable, Object value) {}

    public static void b(Object outputFuture, Object inputFuture) {}

    public static void c(Object inputFuture, Object outputFuture, Object function) {}
}
