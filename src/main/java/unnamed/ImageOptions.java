/*
 * Wraps Glide option setters so that chained calls keep the ImageOptions type.
 */
package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options under the names the app's lists use.
 */
public class ImageOptions extends RequestOptions {

    /**
     * The cast holds because Glide's setters return an options object of the same class.
     */
    public ImageOptions setPlaceholder(int resId) {
        return (ImageOptions) placeholder(resId);
    }

    public ImageOptions build() {
        return this;
    }

    public static ImageOptions withTransform(RoundCorners corners) {
        return (ImageOptions) new ImageOptions().transform(corners);
    }
}
