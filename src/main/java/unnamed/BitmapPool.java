/*
 * Contract for storing Bitmaps and handing them back by width, height and config. Lookups and
 * removal may return null, and keys and sizes are derived per bitmap or per dimension set.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapPool {

    public void put(Bitmap bitmap);

    @Nullable
    public Bitmap get(int width, int height, Bitmap.Config config);

    @Nullable
    public Bitmap removeLast();

    public String getBitmapKey(Bitmap bitmap);

    int getSizeOf(Bitmap bitmap);

    String getKey(int width, int height, Bitmap.Config config);
}
