package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

public interface BitmapDecoder {

    /**
     * Builds a bitmap for the request; read failures surface as IOException.
     */
    public Bitmap decode(ImageRequest imageRequest) throws IOException;

}
