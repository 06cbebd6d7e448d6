/*
 * Given a database, it hands a MusicDao over that database to MusicManager.deletePackage and turns
 * the boolean result into a handler message.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Deletes one music package with its songs: message 7, or 8 when songs are left.
 */
public class DeleteMusicTask extends HandlerTask {
    public final MusicManager musicManager;
    public final int packageId;

    public DeleteMusicTask(MusicManager musicManager, Handler handler, int packageId) {
        super(handler);
        this.musicManager = musicManager;
        this.packageId = packageId;
    }

    @Override
    public void run(SQLiteDatabase database) {
        // True gives 7 and false gives 8; one MusicDao is made per run from the given database.
        handler.sendEmptyMessage(musicManager.deletePackage(packageId, new MusicDao(database)) ? 7 : 8);
    }
}
