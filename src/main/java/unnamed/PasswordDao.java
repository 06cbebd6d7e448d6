/*
 * Stores the given password text in row 1 of the user table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the stored password (already hashed) into the user row, creating the row (id 1) when
 * there is none yet.
 */
public class PasswordDao {
    public SQLiteDatabase db;

    public PasswordDao(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean importPassword(String pwd) {
        ContentValues values = new ContentValues();
        values.put("pwd", pwd);
        // The update runs first, and a count above zero means row 1 existed. Otherwise _id 1 is
        // added to the same values and inserted; insert returns -1 on failure, which gives false.
        if (db.update("user", values, "_id = ?", new String[]{"1"}) > 0) {
            return true;
        }
        values.put("_id", 1);
        return db.insert("user", null, values) != -1;
    }
}
