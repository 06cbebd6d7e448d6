/*
 * Base for screen jobs that run off the main thread: run() fetches the shared database and hands
 * it to the subclass's run(SQLiteDatabase), which loops over its items, checks cancelled between
 * them and reports through handler.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Background job of a media screen: runs on its own thread over the app database and reports to
 * the screen's handler with the screen's message numbers. cancel (or stop) makes it end before
 * its next item; a cancelled job sends no completion message, the screen sends its own.
 */
public abstract class HandlerTask implements Runnable {
    public Handler handler;
    /**
     * Volatile so that a cancel from the main thread is seen at the worker's next check.
     */
    public volatile boolean cancelled;

    public HandlerTask(Handler handler) {
        this.handler = handler;
    }

    public abstract void run(SQLiteDatabase database);

    @Override
    public void run() {
        run(DatabaseManager.getInstance().getDatabase());
    }

    public void cancel() {
        cancelled = true;
    }

    public void stop() {
        cancel();
    }

    /** Progress message 11, arg1 the number of items done. */
    public void sendProgress(int done) {
        handler.sendMessage(handler.obtainMessage(11, done, 0));
    }
}
