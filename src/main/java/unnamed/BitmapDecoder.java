/*
 * Contract for turning an image decoding request into a Bitmap, with read failures thrown as
 * IOException.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

public interface BitmapDecoder {

    public Bitmap decode(ImageDecodingInfo imageRequest) throws IOException;

}
