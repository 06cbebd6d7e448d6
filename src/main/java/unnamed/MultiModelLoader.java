/*
 * Combines several Glide model loaders into one. A model is handled when any inner loader handles
 * it. buildLoadData gathers the fetchers of every handling loader that yields load data into one
 * MultiFetcher. That fetcher tries its fetchers in list order, with itself as their callback. A
 * null result or a failure moves on to the next fetcher, and only after the last one fails does it
 * report a GlideException carrying every collected exception. The exception list is borrowed from
 * the shared pool on the first load and returned on cleanup.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;


public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {

    public final List<ModelLoader<Model, Data>> modelLoaders;

    public final Pools.Pool<List<Throwable>> listPool;

    public MultiModelLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
                            @NonNull Pools.Pool<List<Throwable>> listPool) {
        this.modelLoaders = modelLoaders;
        this.listPool = listPool;
    }

    @Override
    public boolean handles(@NonNull Model model) {
        // Stops at the first loader that handles the model; an empty loader list gives false.
        Iterator iterator = this.modelLoaders.iterator();

        ModelLoader modelLoader;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            modelLoader = (ModelLoader) iterator.next();
        } while (!modelLoader.handles(model));

        return true;
    }

    @Nullable
    public LoadData<Data> buildLoadData(@NonNull Model model,
                                        int width,
                                        int height,
                                        @NonNull Options options) {
        // Loaders keep their list order here, and that order decides which fetcher the
        // MultiFetcher tries first.
        int size = this.modelLoaders.size();
        List fetchers = new ArrayList(size);
        Key key = null;

        for(int i = 0; i < size; ++i) {
            ModelLoader modelLoader = this.modelLoaders.get(i);
            if (modelLoader.handles(model)) {
                LoadData loadData = modelLoader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    // Overwritten on each hit, so the key is the source key of the last loader
                    // that produced data. For example, with loaders A, B and C where only A and C
                    // produce data, the key is C's and the fetchers are A's then C's.
                    key = loadData.sourceKey;
                    fetchers.add(loadData.fetcher);
                }
            }
        }

        // Null when no loader produced data, which also keeps an empty list away from the
        // MultiFetcher constructor.
        return !fetchers.isEmpty() && key != null ? new LoadData(key, new MultiFetcher(fetchers, this.listPool)) : null;
    }

    public String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.modelLoaders.toArray()) + '}';
    }

    /**
     * Acts as the callback of whichever inner fetcher is running, so it can either pass data on or
     * move to the next fetcher before the real callback hears of a failure.
     */
    public static class MultiFetcher<Data> implements DataFetcher<Data>, DataCallback<Data> {
        /**
         * Index of the fetcher currently loading; it only moves forward, from 0 to fetchers.size()
         * - 1.
         */
        public int currentIndex;
        public final List<DataFetcher<Data>> fetchers;
        public final Pools.Pool<List<Throwable>> listPool;
        public DataCallback<? super Data> callback;
        /**
         * Borrowed from the pool on the first loadData and kept across retries, so failures from
         * every fetcher end up in one list.
         */
        @Nullable
        public List<Throwable> exceptions;
        public Priority priority;

        public MultiFetcher(@NonNull List<DataFetcher<Data>> fetchers, @NonNull Pools.Pool<List<Throwable>> listPool) {
            this.listPool = listPool;
            // Rejects an empty fetcher list, since loading always starts at index 0.
            Preconditions.checkNotEmpty(fetchers);
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }

        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // Only acquired when absent, so the retries driven by tryNextFetcher reuse the same
            // list.
            if (this.exceptions == null) {
                this.exceptions = this.listPool.acquire();
            }
            // Passes itself rather than the caller's callback, so results come back through
            // onDataReady and onLoadFailed.
            this.fetchers.get(this.currentIndex).loadData(priority, this);
        }

        public void cleanup() {
            if (this.exceptions != null) {
                // Returns the list to the pool and nulls the field, so a later loadData acquires a
                // fresh one. A failure reported after cleanup would fail the null check in
                // onLoadFailed.
                this.listPool.release(this.exceptions);
            }

            this.exceptions = null;
            // Cleans up every fetcher, not just the current one, since earlier ones may have been
            // started before failing over.
            Iterator iterator = this.fetchers.iterator();

            while (iterator.hasNext()) {
                DataFetcher fetcher = (DataFetcher) iterator.next();
                fetcher.cleanup();
            }

        }

        /**
         * Cancels all fetchers, because the running one can be any index.
         */
        public void cancel() {
            Iterator iterator = this.fetchers.iterator();

            while (iterator.hasNext()) {
                DataFetcher fetcher = (DataFetcher) iterator.next();
                fetcher.cancel();
            }

        }

        @NonNull
        public DataSource getDataSource() {
            // Reports the first fetcher's data source even when a later fetcher delivered the
            // data.
            return this.fetchers.get(0).getDataSource();
        }


        public void onDataReady(@Nullable Data data) {
            if (data != null) {
                // Non-null data ends the chain; later fetchers are never started.
                this.callback.onDataReady(data);
            } else {
                // A null result is treated like a miss and moves on without recording an
                // exception.
                this.tryNextFetcher();
            }

        }

        public void onLoadFailed(@NonNull Exception e) {
            // Requires loadData to have run first, because that is where the exception list is
            // acquired.
            Preconditions.checkNotNull(this.exceptions).add(e);
            this.tryNextFetcher();
        }

        public final void tryNextFetcher() {
            // For example, with 3 fetchers: failures at index 0 and 1 move on to 1 and 2, and a
            // failure at index 2 reports the combined error.
            if (this.currentIndex < this.fetchers.size() - 1) {
                ++this.currentIndex;
                this.loadData(this.priority, this.callback);
            } else {
                Preconditions.checkNotNull(this.exceptions);
                // Copies the list before handing it out, because the pooled list is released and
                // reused after cleanup.
                this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
            }

        }

        @NonNull
        public Class<Data> getDataClass() {
            // Like getDataSource, this answers for the first fetcher.
            return this.fetchers.get(0).getDataClass();
        }
    }
}
