/*
 * Static fields hold process-wide flags and counters that other classes set and read directly,
 * with no locking and no persistence. They start as false or 0 in every new process. An instance
 * only keeps the context given to its constructor.
 */
package unnamed;

import android.content.Context;

/**
 * Flags that the media screens and adapters set while they reload, and the image loader's hold
 * on the application context.
 */
public class AppState {

    public static boolean showAd;
    public static int adCount;
    public static boolean ready;
    public static boolean PhotoHasDelete;
    public static int PhotoHasAddDelete;
    public static int state;
    public static boolean refreshFlag;
    public static int refreshIndex;
    public static boolean lockEnabled;
    public static boolean skipLockCheck;
    public static boolean active;
    public static boolean isActive;
    public static int count;
    public static boolean flag;

    public final Context context;

    public AppState(Context context) {
        this.context = context;
    }
}
