/*
 * Single-method predicate deciding whether a given SQLite database meets some condition.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseFilter {
    boolean matches(SQLiteDatabase db);
}
