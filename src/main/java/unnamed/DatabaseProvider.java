/*
 * Interface through which an implementation hands callers an SQLiteDatabase.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
    SQLiteDatabase getDatabase();
}
