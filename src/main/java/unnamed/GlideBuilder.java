/*
 * Collects optional image-loader components; build fills each one left null with a default and
 * then wires them all into an ImageLoader. The defaults take their sizes from a memory size
 * calculator made from the context, which sizes the bitmap pool, array pool and memory cache.
 * Fields set before build are used as given. build also stores the defaults it creates back into
 * the fields, so a second call reuses them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Map;

public final class GlideBuilder {
    public MonitorFactory connectivityMonitorFactory;
    public BitmapReusePool bitmapPool;
    public ArrayPool arrayPool;
    public GlideExecutor diskCacheExecutor;
    public DiskCache.Factory diskCacheFactory;
    public Engine engine;
    public GlideExecutor animationExecutor;
    /**
     * Passed to the engine; stays false unless a caller sets it, since nothing here assigns it.
     */
    public boolean isMemoryCacheEnabled;
    public MemorySizeCalculator memorySizeCalculator;
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
    public GlideExecutor sourceExecutor;
    public final Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions = new ArrayMap<>();
    public MemoryCache memoryCache;
    public int logLevel = Log.INFO;
    public DefaultOptions defaultRequestOptionsFactory = new DefaultOptions();

    public GlideBuilder() {
    }

    @NonNull
    public ImageLoader build(@NonNull Context context) {
        if (sourceExecutor == null) {
            sourceExecutor = GlideExecutor.newSourceExecutor();
        }
        if (diskCacheExecutor == null) {
            diskCacheExecutor = GlideExecutor.newDiskCacheExecutor();
        }
        if (animationExecutor == null) {
            animationExecutor = GlideExecutor.newAnimationExecutor();
        }
        // Must be resolved before the pool and cache branches below, which all read their sizes
        // from this calculator.
        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }
        if (connectivityMonitorFactory == null) {
            connectivityMonitorFactory = new ConnectivityMonitorFactory();
        }
        if (bitmapPool == null) {
            int bitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();
            // A calculated size of zero or less selects DisabledBitmapPool instead of an LRU pool
            // of that size.
            if (bitmapPoolSize > 0) {
                bitmapPool = new LruBitmapReusePool(bitmapPoolSize);
            } else {
                bitmapPool = new DisabledBitmapPool();
            }
        }
        if (arrayPool == null) {
            arrayPool = new LruArrayPool(memorySizeCalculator.getArrayPoolSizeInBytes());
        }
        if (memoryCache == null) {
            memoryCache = new LruResourceCache(memorySizeCalculator.getMemoryCacheSize());
        }
        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }
        // Only a freshly built engine receives the cache, factory and executors resolved above; a
        // preset engine is used as is, though the memory cache still goes to ImageLoader
        // separately. The unlimited source executor is created here each time and is not kept in a
        // field.
        if (engine == null) {
            engine =
                    new Engine(
                            memoryCache,
                            diskCacheFactory,
                            diskCacheExecutor,
                            sourceExecutor,
                            GlideExecutor.newUnlimitedSourceExecutor(),
                            animationExecutor,
                            isMemoryCacheEnabled);
        }

        RequestManagerRetriever requestManagerRetriever = new RequestManagerRetriever(requestManagerFactory);

        // Default request options are built from defaultRequestOptionsFactory on each call to
        // build.
        return new ImageLoader(
                context,
                engine,
                memoryCache,
                bitmapPool,
                arrayPool,
                requestManagerRetriever,
                connectivityMonitorFactory,
                logLevel,
                defaultRequestOptionsFactory.build(),
                defaultTransitionOptions);
    }

    public void setRequestManagerFactory(@Nullable RequestManagerRetriever.RequestManagerFactory factory) {
        this.requestManagerFactory = factory;
    }
}
