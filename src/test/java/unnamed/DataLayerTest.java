package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.UserInfoObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @After
    public void closeDatabase() {
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.helper.close();
            DatabaseManager.instance = null;
        }
    }

    /** What the lock screens do: load the user row, then compare encrypt(input) with its pwd. */
    private static String storedPassword() {
        final String[] pwd = new String[1];
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                UserInfoObject user = new UserInfoDao(db).queryUserInfo();
                pwd[0] = user != null ? user.getPwd() : null;
            }
        }, false);
        return pwd[0];
    }

    @Test
    public void firstOpenCreatesTheSchemaWithoutInit() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String table : new String[]{"user", "encrypted", "package", "imagevideo", "applock"}) {
            assertTrue(table, tables.contains(table));
        }
        // The image default folder is the protected id 1.
        Cursor p = db.rawQuery("SELECT package_name, flie_type FROM package WHERE _id = 1", null);
        assertTrue(p.moveToFirst());
        assertEquals("default", p.getString(0));
        assertEquals("image", p.getString(1));
        p.close();
        assertFalse(new AppLockDao(db).hasLockedApps());
        assertFalse(DatabaseManager.getInstance().query(new DatabaseFilter() {
            @Override
            public boolean matches(SQLiteDatabase database) {
                return new ImageDao(database).hasImages() || new AppLockDao(database).hasLockedApps();
            }
        }));
    }

    @Test
    public void savedPasswordOpensTheLockAndAWrongOneDoesNot() {
        assertFalse(PermissionUtils.needInputCode());
        assertEquals(null, storedPassword());

        PermissionUtils.savePassword("1234");

        assertTrue(PermissionUtils.needInputCode());
        String stored = storedPassword();
        assertEquals(stored, PermissionUtils.encrypt("1234"));
        assertEquals(stored, PermissionUtils.md5("1234"));
        assertNotEquals(stored, PermissionUtils.encrypt("1235"));
        assertNotEquals("1234", stored);

        // A change of password replaces the old one in the same row.
        PermissionUtils.savePassword("98765");
        assertEquals(PermissionUtils.encrypt("98765"), storedPassword());
        assertNotEquals(PermissionUtils.encrypt("1234"), storedPassword());
    }
}
