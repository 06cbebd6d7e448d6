/*
 * One method turns a parsed model into its playing content for a given drawable and layer. Callers
 * must handle a null result.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

/**
 * A parsed piece of a shape layer that makes the content which plays it in a layer; a piece that
 * only configures its group (a transform) makes none.
 */
public interface ContentModel {
    @Nullable
    Content toContent(LottieDrawable drawable, BaseLayer layer);
}
