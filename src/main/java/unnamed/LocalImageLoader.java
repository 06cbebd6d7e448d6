/*
 * Fills image views with frames that the VideoDecoder takes from media files. Decoding runs on one
 * background thread, and results go into a memory cache shared by all instances. displayImage tags
 * the view with its path and serves a cached frame at once. Otherwise it queues a decode whose
 * result is posted back to the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows video pictures in list cells. Frames are decoded off the UI thread by the VideoDecoder and
 * kept in a small memory cache; a recycled cell only takes the picture of its latest path.
 */
public class LocalImageLoader {
    /**
     * The cache is bounded at 4 MiB of bitmap bytes, counted by getByteCount, and is static so
     * every loader shares it. A frame larger than the whole bound is evicted as soon as it is put.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * With a single thread, decodes run one at a time in request order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler;
    private VideoDecoder videoDecoder = new VideoDecoder();

    public LocalImageLoader(Context context) {
        mainHandler = new Handler(context.getMainLooper() != null ? context.getMainLooper() : Looper.getMainLooper());
    }

    public void setVideoDecoder(VideoDecoder videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public void displayImage(final String path, final ImageView view) {
        // The tag records the path the view wants now. If a cell is reused for another path before
        // the decode ends, the tag changes, and the check below rejects the stale frame.
        view.setTag(path);
        Bitmap cached = path == null ? null : CACHE.get(path);
        // A null path clears the picture and starts no decode.
        if (cached != null || path == null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = videoDecoder.decode(path);
            if (bitmap != null) {
                CACHE.put(path, bitmap);
            }
            mainHandler.post(() -> {
                if (path.equals(view.getTag()) && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }
}
