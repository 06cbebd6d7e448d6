package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.UserInfoObject;

/**
 * Reads the user row (the one row of table user that holds the password).
 */
public class UserInfoDao {
    public SQLiteDatabase db;

    public UserInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The user row, or null when no password was ever saved.
     */
    public UserInfoObject queryUserInfo() {
        Cursor c = db.rawQuery("SELECT user_id, pwd, email, indent_code FROM user ORDER BY _id LIMIT 1", null);
        UserInfoObject user = null;
        if (c.moveToFirst()) {
            user = new UserInfoObject();
            user.setUser_id(c.getString(0));
            user.setPwd(c.getString(1));
            user.setEmail(c.getString(2));
            user.setIndent_code(c.getString(3));
        }
        c.close();
        return user;
    }

    /**
     * True when a password is stored, that is when the lock can be opened by a login.
     */
    public boolean hasLoginInfo() {
        UserInfoObject user = queryUserInfo();
        return user != null && user.getPwd() != null && !user.getPwd().equals("");
    }
}
