/*
 * Tests the app's SQLite layer through the DatabaseManager singleton and its DAOs: the schema and
 * the default image folder created on first open, the password saved as a hash in the user row,
 * and a folder with its images written and read back. Work reaches the database through execute,
 * query, AsyncDatabaseTask or getDatabase, each handing an SQLiteDatabase to the DAOs. After each
 * test the helper is closed and the singleton cleared, so the next test opens the database again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.Image;
import com.cy.privatespace.entity.ImageBean;
import com.cy.privatespace.entity.PackageObject;
import com.cy.privatespace.entity.UserInfoObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @After
    public void closeDatabase() {
        // Without this, the next getInstance would return the same manager with its helper still
        // open from this test.
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.helper.close();
            DatabaseManager.instance = null;
        }
    }

    /** What the lock screens do: load the user row, then compare encrypt(input) with its pwd. */
    private static String storedPassword() {
        // A one-element array lets the anonymous callback pass its result out.
        final String[] pwd = new String[1];
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                UserInfoObject user = new UserInfoDao(db).queryUserInfo();
                // With no user row, for example before any password is saved, the result is null.
                pwd[0] = user != null ? user.getPwd() : null;
            }
        }, false);
        return pwd[0];
    }

    @Test
    public void firstOpenCreatesTheSchemaWithoutInit() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every table, so the test can check the schema without going through
        // the DAOs.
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
        // query hands the filter a database and returns its verdict; a fresh database has no
        // images and no locked apps.
        assertFalse(DatabaseManager.getInstance().query(new DatabaseFilter() {
            @Override
            public boolean matches(SQLiteDatabase database) {
                return new ImageDao(database).hasImages() || new AppLockDao(database).hasLockedApps();
            }
        }));
    }

    @Test
    public void savedPasswordOpensTheLockAndAWrongOneDoesNot() {
        // No password is needed until one is saved.
        assertFalse(PermissionUtils.needInputCode());
        assertEquals(null, storedPassword());

        PermissionUtils.savePassword("1234");

        assertTrue(PermissionUtils.needInputCode());
        String stored = storedPassword();
        // The stored value is the hash, encrypt and md5 agree for the same input, and the plain
        // text itself is never stored.
        assertEquals(stored, PermissionUtils.encrypt("1234"));
        assertEquals(stored, PermissionUtils.md5("1234"));
        assertNotEquals(stored, PermissionUtils.encrypt("1235"));
        assertNotEquals("1234", stored);

        // A change of password replaces the old one in the same row.
        PermissionUtils.savePassword("98765");
        assertEquals(PermissionUtils.encrypt("98765"), storedPassword());
        assertNotEquals(PermissionUtils.encrypt("1234"), storedPassword());
    }

    @Test
    public void aPackageAndItsImagesRoundTrip() throws InterruptedException {
        // As the folder screens create one: an AsyncDatabaseTask looks the name up, adds it and
        // reads it back for its id.
        final PackageObject[] created = new PackageObject[1];
        // AsyncDatabaseTask runs on its own thread, and join makes the values written there
        // visible here.
        AsyncDatabaseTask task = new AsyncDatabaseTask(true) {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                PackageDao dao = new PackageDao(db);
                // Looking the name up first means a second run does not add a second "trip"
                // folder.
                if (dao.findPackage("trip", 1) == null) {
                    PackageObject po = new PackageObject();
                    po.setName("trip");
                    po.setTime(System.currentTimeMillis());
                    po.setType("image");
                    dao.addPackage(po);
                }
                created[0] = dao.findPackage("trip", 1);
            }
        };
        task.start();
        task.join();
        assertNotNull(created[0]);
        int id = created[0].getId();
        // The id must be greater than 1, because id 1 is the default folder.
        assertTrue(id > 1);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        ImageDao images = new ImageDao(db);
        for (int i = 1; i <= 2; i++) {
            Image image = new Image();
            image.filePathFrom = "/sdcard/DCIM/" + i + ".jpg";
            image.fileNameFrom = i + ".jpg";
            image.filePathNew = "/data/hidden/" + i;
            image.time = "100" + i;
            image.size = "2048";
            image.resolution = "10x10";
            image.fileType = "jpg";
            // Both images point at the new folder, which gives it a count of 2.
            image.packageId = id;
            images.insertImage(image);
        }
        PackageDao packages = new PackageDao(db);
        assertTrue(packages.hasPackageType("image"));
        ImageBean bean = packages.queryById(id);
        assertEquals("trip", bean.getFolderName());
        assertEquals(2, bean.getImageCounts());
        // Image 2, which has the later time and was inserted last, is both the top image and first
        // in the path list.
        assertEquals("/data/hidden/2", bean.getTopImagePath());
        assertEquals(Arrays.asList("/data/hidden/2", "/data/hidden/1"), images.getImagePaths(id));
        Image back = images.getImageByPath("/data/hidden/1");
        assertEquals("/sdcard/DCIM/1.jpg", back.filePathFrom);
        assertEquals(id, back.packageId);

        // The images are deleted before their folder, and each delete reports true when it removed
        // rows.
        assertTrue(images.deleteImagesByPackage(id));
        assertTrue(packages.deletePackage(id));
        assertFalse(images.hasImagesInPackage(id));
        // queryById on a deleted id returns a bean with id 0 rather than null.
        assertEquals(0, packages.queryById(id).getId());
    }
}
