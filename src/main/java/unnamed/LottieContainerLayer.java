/*
 * Wraps the layer model's shapes in one shape group named "__container". Bounds, key path lookups
 * and drawing all reach the shapes through that group.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;

import java.util.Collections;
import java.util.List;

/**
 * A layer that draws its shape content through a single content group.
 */
public class LottieContainerLayer extends BaseLayer {

    public final ShapeContentGroup contentGroup;

    public LottieContainerLayer(final LottieDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);
        ShapeGroupModel shapeGroup =
                new ShapeGroupModel("__container", layerModel.getShapes(), false);
        contentGroup = new ShapeContentGroup(drawable, this, shapeGroup);

        // The group is given empty lists as its surrounding contents, because nothing else shares
        // this layer.
        contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // After the base layer fills outBounds, the group writes its own bounds using the
        // inherited boundsMatrix rather than parentMatrix.
        contentGroup.getBounds(outBounds, boundsMatrix, applyParents);
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth,
                               List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Drawing passes the parent matrix and alpha through unchanged.
        contentGroup.draw(canvas, parentMatrix, parentAlpha);
    }
}
