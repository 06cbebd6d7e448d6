/*
 * Plain holder that SchemaHelper reads; create fills in the app's fixed name and version.
 */
package unnamed;

import android.content.Context;

/**
 * Where the app's database lives: the application context, the file name and the schema version.
 */
public class DatabaseConfig {
    public static final String NAME = "privatespace.db";
    public static final int VERSION = 1;

    public final Context context;
    public final String name;
    public final int version;

    public DatabaseConfig(Context context, String name, int version) {
        // The application context lives as long as the process, so a held config does not keep an
        // activity alive. The given context is used only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.version = version;
    }

    public static DatabaseConfig create(Context context) {
        return new DatabaseConfig(context, NAME, VERSION);
    }
}
