/*
 * Holds the parts of the image-loading engine together and hands out one shared instance for the
 * process. get builds it lazily through GlideBuilder with double-checked locking. The volatile
 * field makes the fully built object visible to other threads, and the lock ensures only one is
 * built even when several threads call get at once. The constructor only stores what the builder
 * passes in.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

/**
 * The image-loading instance that GlideBuilder builds: engine, caches, pools and defaults.
 * get(context) builds the process-wide one on first use.
 */
public class ImageLoader {
    /**
     * Stays null until the first get call completes a build.
     */
    private static volatile ImageLoader instance;

    public final Context context;
    public final Engine engine;
    public final MemoryCache memoryCache;
    public final BitmapReusePool bitmapPool;
    public final ArrayPool arrayPool;
    public final RequestManagerRetriever requestManagerRetriever;
    public final MonitorFactory connectivityMonitorFactory;
    public final int logLevel;
    public final RequestOptions defaultRequestOptions;
    public final Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions;

    public ImageLoader(Context context, Engine engine, MemoryCache memoryCache,
                       BitmapReusePool bitmapPool, ArrayPool arrayPool,
                       RequestManagerRetriever requestManagerRetriever,
                       MonitorFactory connectivityMonitorFactory, int logLevel,
                       RequestOptions defaultRequestOptions,
                       Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions) {
        this.context = context;
        this.engine = engine;
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
        this.requestManagerRetriever = requestManagerRetriever;
        this.connectivityMonitorFactory = connectivityMonitorFactory;
        this.logLevel = logLevel;
        this.defaultRequestOptions = defaultRequestOptions;
        this.defaultTransitionOptions = defaultTransitionOptions;
    }

    @NonNull
    public static ImageLoader get(@NonNull Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // The application context is passed so the shared instance holds no Activity.
                    // If the builder throws, instance stays null and the next call tries again.
                    instance = new GlideBuilder().build(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @NonNull
    public BitmapReusePool getBitmapPool() {
        return bitmapPool;
    }
}
