/*
 * Extends Universal Image Loader's configuration builder with setters under the app's names. The
 * overrides re-declare the library's chainable setters to return this subclass. That way a chain
 * such as threadPoolSize(3).memoryCache(cache).appState(state) still reaches appState and
 * cacheKeyGenerator. Each setter forwards to the parent and returns this.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's Universal Image Loader set-up, built on the library's configuration builder.
 */
public class ImageLoaderConfig {

    public static class Builder extends ImageLoaderConfiguration.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder threadPoolSize(int size) {
            super.threadPoolSize(size);
            return this;
        }

        @Override
        public Builder threadPriority(int priority) {
            super.threadPriority(priority);
            return this;
        }

        @Override
        public Builder memoryCache(MemoryCache cache) {
            super.memoryCache(cache);
            return this;
        }

        /** Reads image URIs (files, content, assets, web) in the app's context. */
        public Builder appState(AppState state) {
            // The downloader is given state.context, so image URIs are resolved against that
            // context.
            super.imageDownloader(new BaseImageDownloader(state.context));
            return this;
        }

        /** Names the disk-cache files. */
        public Builder cacheKeyGenerator(FileNameGenerator generator) {
            super.diskCacheFileNameGenerator(generator);
            return this;
        }
    }
}
