/*
 * Holds the keyframe animations added to a layer and pushes one progress value to all of them.
 * Key-path lookup works in two steps. resolveKeyPath matches the layer model's name at the current
 * depth and then hands the deeper part to resolveChildKeyPath. Like drawLayer, resolveChildKeyPath
 * is empty here, so a subclass's override supplies whatever the layer holds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of an animation: it moves the animations of its contents to its progress. A layer made
 * from a model is found by the model's name in key paths; what it draws and holds is its
 * subclass's.
 */
public class BaseLayer {
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    /** The matrix the layer was last measured in. */
    public final Matrix boundsMatrix = new Matrix();
    @Nullable public final Layer layerModel;

    /**
     * With no model, layerModel is null and resolveKeyPath never matches anything.
     */
    public BaseLayer() {
        this(null, null);
    }

    /** The drawable is the one the layer's contents repaint; they are handed it themselves. */
    public BaseLayer(@Nullable LottieDrawable drawable, @Nullable Layer layerModel) {
        this.layerModel = layerModel;
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }

    public void setProgress(float progress) {
        // Every animation gets the same progress, in the order the animations were added.
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }

    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Copies the parent's values into boundsMatrix instead of keeping the caller's object, so
        // later edits to parentMatrix do not reach it.
        boundsMatrix.set(parentMatrix);
    }

    /** Draws what the layer holds; a bare layer holds nothing. */
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }

    /** Takes the layer's name at depth, then looks for the rest of the path in what it holds. */
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        // Example: a layer named "Body" whose name matches the path at depth 0 goes on searching
        // at depth 1, with "Body" added to the partial path.
        if (layerModel != null && keyPath.matches(layerModel.name, depth)) {
            resolveChildKeyPath(keyPath, depth + 1, accumulator,
                    currentPartialKeyPath.addKey(layerModel.name));
        }
    }

    /** Looks for the key path in what the layer holds; a bare layer holds nothing. */
    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                    KeyPath currentPartialKeyPath) {
    }
}
