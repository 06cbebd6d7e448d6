package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * build() creates a default for every component still left null, so set the fields before calling
 * it.
 */
public final class GlideBuilder {
    public MonitorFactory arrayPool;
    public BitmapReusePool bitmapPool;
    public PoolCache bitmapPoolCache;
    public TaskExecutor diskCacheExecutor;
    public DiskCacheStore.Factory diskCacheFactory;
    public com.bumptech.glide.load.engine.f engine;
    public TaskExecutor animationExecutor;
    public boolean isMemoryCacheEnabled;
    public MemoryBudget memorySizeCalculator;
    @Nullable
    public RequestManagerRegistry.Factory requestManagerFactory;
    public TaskExecutor sourceExecutor;
    public final Map<Class<?>, TransitionSettings<?, ?>> defaultTransitionOptions = new ArrayMap<>();
    public MemoryCacheStore memoryCache;
    public int logLevel = 4;
    public DefaultOptions connectivityMonitorFactory = new DefaultOptions();

    public GlideBuilder() {
    }

    @NonNull
    public ImageLoader build(@NonNull Context context) {
        if (sourceExecutor == null) {
            sourceExecutor = TaskExecutor.newSourceExecutor();
        }
        if (diskCacheExecutor == null) {
            diskCacheExecutor = TaskExecutor.newDiskCacheExecutor();
        }
        if (animationExecutor == null) {
            animationExecutor = TaskExecutor.newAnimationExecutor();
        }
        // Must be resolved before the pools and caches, because they take their sizes from it.
        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemoryBudget.Builder(context).build();
        }
        if (arrayPool == null) {
            arrayPool = new ConnectivityMonitorFactory();
        }
        if (bitmapPool == null) {
            int bitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();
            // A size of 0 or less disables bitmap pooling instead of creating an empty LRU pool.
            if (bitmapPoolSize > 0) {
                bitmapPool = new LruBitmapReusePool(bitmapPoolSize);
            } else {
                bitmapPool = new DisabledBitmapPool();
            }
        }
        if (bitmapPoolCache == null) {
            bitmapPoolCache = new LruPoolCache(memorySizeCalculator.getPoolCacheSize());
        }
        if (memoryCache == null) {
            memoryCache = new LruMemoryCache(memorySizeCalculator.getMemoryCacheSize());
        }
        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalDiskCacheFactory(context);
        }
        // The default engine is built from the memory cache, disk cache factory and executors
        // resolved above. A supplied engine keeps its own and ignores those fields.
        if (engine == null) {
            engine =
                    new com.bumptech.glide.load.engine.f(
                            memoryCache,
                            diskCacheFactory,
                            diskCacheExecutor,
                            sourceExecutor,
                            TaskExecutor.newUnlimitedSourceExecutor(),
                            TaskExecutor.newAnimationExecutor(),
                            isMemoryCacheEnabled);
        }

        // Always a new registry; only its factory can be chosen.
        RequestManagerRegistry connectivityMonitors = new RequestManagerRegistry(requestManagerFactory);

        return new ImageLoader(
                context,
                engine,
                memoryCache,
                bitmapPool,
                bitmapPoolCache,
                connectivityMonitors,
                arrayPool,
                logLevel,
                connectivityMonitorFactory.build(),
                defaultTransitionOptions);
    }

    public void setRequestManagerFactory(@Nullable RequestManagerRegistry.Factory factory) {
        this.requestManagerFactory = factory;
    }
}
