/*
 * init and getInstance make one manager, whose SchemaHelper opens the database file lazily on
 * first use. The run variants all lead into execute, which picks the writable or readable handle
 * and calls the callback once. query(DatabaseFilter) instead asks a filter for a yes or no on the
 * readable handle. The static methods are synchronized, so two threads cannot create two managers.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.privatespace.PrivateSpaceApplication;

/**
 * The app's one SQLite database. It creates its schema on first open and runs callers' work on
 * the caller's own thread, so a callback has finished when the call returns. The boolean of the
 * run calls says whether the work writes (writable database) or only reads.
 */
public class DatabaseManager {
    /**
     * Package-private, and written only inside the synchronized static methods.
     */
    static DatabaseManager instance;

    public final SQLiteOpenHelper helper;

    public DatabaseManager(DatabaseConfig config) {
        // No file is opened here. SQLiteOpenHelper opens or creates the file on the first
        // get*Database call, and onCreate runs at that point.
        this.helper = new SchemaHelper(config);
    }

    /**
     * Sets the database up once; later calls keep the database already open.
     */
    public static synchronized void init(DatabaseConfig config) {
        // Later configs are ignored, so a different name or version passed to a second init has no
        // effect.
        if (instance == null) {
            instance = new DatabaseManager(config);
        }
    }

    /**
     * Screens that run before init (the entry screen, the lock screens, the provider) get the
     * database of the running application.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            // Calling init while already holding the lock works, because Java monitors are
            // reentrant.
            init(DatabaseConfig.create(PrivateSpaceApplication.appContext));
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // The helper caches its open database, so repeated calls return the same object.
        return helper.getWritableDatabase();
    }

    public void execute(DatabaseCallback callback, boolean writable) {
        // getReadableDatabase normally returns the same writable database. It opens read-only only
        // when writing fails, for example on a full disk.
        callback.onDatabase(writable ? helper.getWritableDatabase() : helper.getReadableDatabase());
    }

    /**
     * runTask, runAsync, query and update differ only in name, so a change to execute reaches all
     * four.
     */
    public void runTask(DatabaseCallback callback, boolean writable) {
        execute(callback, writable);
    }

    public void runAsync(DatabaseCallback callback, boolean writable) {
        execute(callback, writable);
    }

    public void query(DatabaseCallback callback, boolean writable) {
        execute(callback, writable);
    }

    public void update(DatabaseCallback callback, boolean writable) {
        execute(callback, writable);
    }

    /**
     * The filter gets the readable handle, and its answer is returned as is.
     */
    public boolean query(DatabaseFilter filter) {
        return filter.matches(helper.getReadableDatabase());
    }

    /**
     * Tables and columns as the DAOs and screens use them. The three "default" folders (the image
     * one first, so it gets id 1) are what PackageDao shows under the localized default name.
     */
    public static class SchemaHelper extends SQLiteOpenHelper {

        public SchemaHelper(DatabaseConfig config) {
            // A null cursor factory gives standard cursors. config.version decides whether
            // onCreate or onUpgrade runs.
            super(config.context, config.name, null, config.version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column names here, spelling included, are the ones the DAOs' SQL must use.
            db.execSQL("CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, pwd TEXT,"
                    + " email TEXT, indent_code TEXT)");
            db.execSQL("CREATE TABLE encrypted(_id INTEGER PRIMARY KEY AUTOINCREMENT, problem TEXT, result TEXT)");
            db.execSQL("CREATE TABLE package(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                    + " flie_type TEXT, creat_time TEXT, child_count INTEGER DEFAULT 0)");
            // package_id holds the _id of a package row. SQLite enforces no link between the two,
            // since no foreign key is declared.
            db.execSQL("CREATE TABLE imagevideo(_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path_from TEXT,"
                    + " file_name_from TEXT, file_path_new TEXT, time TEXT, size TEXT, resolution TEXT,"
                    + " duration TEXT, file_type TEXT, file_style TEXT, package_id INTEGER)");
            db.execSQL("CREATE TABLE applock(_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT)");
            // All three default rows get the same creation time, stored as milliseconds in text.
            String now = System.currentTimeMillis() + "";
            // On a fresh AUTOINCREMENT table, these rows get ids 1, 2 and 3 in this order.
            for (String type : new String[]{"image", "video", "music"}) {
                // The values go in as bind arguments, so the SQL text stays fixed.
                db.execSQL("INSERT INTO package(package_name, flie_type, creat_time, child_count) VALUES(?, ?, ?, 0)",
                        new Object[]{"default", type, now});
            }
        }

        /**
         * Runs only when config.version is above the stored version. It changes nothing, so an
         * older file keeps the tables onCreate made.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
