/*
 * A Glide DataFetcher base that opens data for one content Uri through the subclass's loadData,
 * reports it to the callback, and hands it to closeData on cleanup.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UriDataLoader<T> implements DataFetcher<T> {

    public final Uri uri;
    public final ContentResolver contentResolver;
    public T data;

    public UriDataLoader(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    public abstract void closeData(T data) throws IOException;

    public abstract T loadData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    @Override
    public void cleanup() {
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    /**
     * There is nothing to cancel, because loading finishes inside loadData before it returns.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        try {
            // The loaded value is kept in data so that cleanup can close it later.
            data = loadData(uri, contentResolver);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException becomes onLoadFailed and no data is delivered; other
            // exceptions are not caught here.
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

}
