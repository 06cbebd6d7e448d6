package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.UserInfoObject;

/**
 * The user row as the recovery screens read it.
 */
public class UserDao {
    public SQLiteDatabase db;

    public UserDao(SQLiteDatabase db) {
        this.db = db;
    }

    public UserInfoObject getUser() {
        return new UserInfoDao(db).queryUserInfo();
    }

    /**
     * The security e-mail, or null when none is bound.
     */
    public String getEmail() {
        UserInfoObject user = getUser();
        return user != null ? user.getEmail() : null;
    }
}
