/*
 * Implemented by lambdas that DatabaseManager's run methods call synchronously.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work to run on the app's database; DatabaseManager hands it the open database.
 */
public interface DatabaseCallback {
    void onDatabase(SQLiteDatabase db);
}
