/*
 * Robolectric tests of image-loading pieces built on Glide types. The first test builds an
 * ImageLoader with GlideBuilder and takes its BitmapReusePool. That pool feeds a GIF decoder, a
 * frame decoder and a drawable transformation, and the identity transformation is checked as well.
 * The second test checks that MultiModelLoader's fetcher skips a loader that fails and delivers
 * data from the next one, leaving no recorded exceptions after cleanup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.util.pool.FactoryPools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideCopiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 1x1 GIF with a two-colour table. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    @Test
    public void builtInstanceDecodesAndTransforms() {
        ImageLoader glide = new GlideBuilder().build(context);
        assertNotNull(glide.engine);
        BitmapReusePool pool = glide.getBitmapPool();
        // Asking for a bitmap of 3 by 2 gives one 3 wide, even though nothing was returned to the
        // pool first.
        assertEquals(3, pool.get(3, 2, Bitmap.Config.ARGB_8888).getWidth());

        StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(pool));
        // read parses the header and advance moves to the first frame, so the decoder has a
        // current frame to decode.
        gif.read(GIF);
        gif.advance();
        Resource<Bitmap> frame = new GifBitmapDecoder(pool).decode(gif, 1, 1, new Options());
        assertEquals(1, frame.get().getWidth());

        Resource<Drawable> color = new SimpleResource<>(new ColorDrawable(Color.RED));
        Resource<Drawable> circle = new DrawableTransformation(new CircleCrop(), true)
                .transform(context, color, 4, 4);
        // The color drawable becomes a BitmapDrawable at the requested 4 by 4 size, as the cast
        // and the width check require.
        assertEquals(4, ((BitmapDrawable) circle.get()).getBitmap().getWidth());
        // The identity transformation returns the very same resource instance, not a new one.
        assertSame(color, IdentityTransformation.<Drawable>getInstance().transform(context, color, 4, 4));
    }

    /**
     * A minimal loader that opens a file URI through the ContentResolver and closes the stream
     * afterwards.
     */
    static class StreamLoader extends UriDataLoader<InputStream> {
        StreamLoader(ContentResolver resolver, File file) {
            super(resolver, Uri.fromFile(file));
        }

        @Override
        public InputStream loadData(Uri uri, ContentResolver resolver) throws FileNotFoundException {
            // For a file that does not exist this throws FileNotFoundException, and that failure
            // is what makes the fetcher move on.
            return resolver.openInputStream(uri);
        }

        @Override
        public void closeData(InputStream data) throws IOException {
            data.close();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }

    @Test
    public void multiFetcherFallsBackToTheNextLoader() throws Exception {
        File present = File.createTempFile("glide", ".txt");
        Files.write(present.toPath(), "ok".getBytes());
        ContentResolver resolver = context.getContentResolver();
        // The first loader points at present + ".missing", which was never created, so only the
        // second loader can succeed.
        MultiModelLoader.MultiFetcher<InputStream> fetcher = new MultiModelLoader.MultiFetcher<>(
                Arrays.asList(new StreamLoader(resolver, new File(present + ".missing")),
                        new StreamLoader(resolver, present)),
                FactoryPools.threadSafeList());
        // A one-element array lets the anonymous callback hand its result back to the test.
        final String[] got = new String[1];
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                try {
                    got[0] = new String(data.readAllBytes());
                } catch (IOException e) {
                    got[0] = e.toString();
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                got[0] = "failed";
            }
        });
        // got is read right after loadData with no waiting, so the test expects the fallback and
        // delivery to happen synchronously.
        fetcher.cleanup();
        assertEquals("ok", got[0]);
        // After cleanup, the exception list is cleared to null.
        assertNull(fetcher.exceptions);
    }
}
