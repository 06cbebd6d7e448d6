/*
 * A VideoManager built from a context, adding no behaviour of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The video packages screen's name for the video manager.
 */
public class StorageHelper extends VideoManager {

    public StorageHelper(Context context) {
        super(context);
    }
}
