/*
 * Answers one question from a SQLite database: whether the applock table holds any row.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 查询被加锁程序的包名
 */
public class AppLockDao {

    public SQLiteDatabase db;

    public AppLockDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 判断数据库中是否有加锁的应用
     *
     * @return true==有锁，false==无锁
     */
    public boolean hasLockedApps() {
        boolean isLock = false;

        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("select packagename from applock", null);
            // moveToFirst is false on an empty result, so a single row is enough for true. A null
            // or closed database counts as having none.
            isLock = cursor.moveToFirst();
            cursor.close();
        }
        return isLock;
    }
}
