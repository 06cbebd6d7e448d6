/*
 * start runs DatabaseManager's execute on the new thread, passing this task as the callback along
 * with the writable flag chosen at construction.
 */
package unnamed;

/**
 * A thread that, once started, runs its onDatabase on the app's database through
 * DatabaseManager.
 */
public abstract class AsyncDatabaseTask extends Thread implements DatabaseCallback {
    public final boolean writable;

    public AsyncDatabaseTask(boolean writable) {
        this.writable = writable;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance().execute(this, writable);
    }
}
