/*
 * Hands Glide a new, empty RequestOptions on every build call, so each request that falls back to
 * defaults gets its own instance.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Gives the request options used when a request sets none.
 */
public class DefaultOptions implements Glide.RequestOptionsFactory {
    @Override
    public RequestOptions build() {
        return new RequestOptions();
    }
}
