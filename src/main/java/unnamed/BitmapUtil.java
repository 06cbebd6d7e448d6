/*
 * Decodes an image file at reduced size through BitmapFactory's sample setting.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding for the photo wall.
 */
public class BitmapUtil {

    /** Decodes the file at path, keeping one pixel of every sample in each direction. */
    public static Bitmap loadBitmap(String path, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample of 0 or less becomes 1, which is a full-size decode. A sample of 4 keeps about
        // a quarter of the width and of the height.
        options.inSampleSize = Math.max(1, sample);
        return BitmapFactory.decodeFile(path, options);
    }
}
