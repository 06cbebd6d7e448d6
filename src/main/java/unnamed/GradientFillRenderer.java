/*
 * The constructor turns the fill's model into colour, opacity, start-point and end-point
 * animations. It adds them to the layer so they follow its progress, and listens to each so any
 * change invalidates the drawable. setContents keeps the PathContent items from contentsAfter.
 * Each draw merges those paths, transformed by the parent matrix, into one Path, sets a new shader
 * and the combined alpha on one Paint, and paints once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills the paths listed before it in its group with a linear or radial gradient. Colours,
 * opacity and end points follow their keyframes on the layer's progress; the shader is built
 * from their current values on every draw.
 */
public class GradientFillRenderer implements DrawingContent, KeyPathElement,
        BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final GradientType type;
    public final LottieDrawable lottieDrawable;
    /**
     * Scratch path, reset and refilled by buildPath on each draw and bounds call.
     */
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<PathContent> paths = new ArrayList<>();
    public final BaseKeyframeAnimation<GradientColor, GradientColor> colorAnimation;
    public final BaseKeyframeAnimation<?, Float> opacityAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;

    public GradientFillRenderer(LottieDrawable drawable, BaseLayer layer, GradientFill fill) {
        name = fill.getName();
        hidden = fill.isHidden();
        type = fill.getGradientType();
        lottieDrawable = drawable;
        // The fill type decides how overlaps between the merged sub-paths are filled.
        path.setFillType(fill.getFillType());
        colorAnimation = fill.getGradientColor().createAnimation();
        opacityAnimation = new NumberKeyframeAnimation<>(fill.getOpacity().keyframes);
        startPointAnimation = fill.getStartPoint().createAnimation();
        endPointAnimation = fill.getEndPoint().createAnimation();
        for (BaseKeyframeAnimation<?, ?> animation : Arrays.asList(
                colorAnimation, opacityAnimation, startPointAnimation, endPointAnimation)) {
            // Registering on the layer drives each animation's progress, and the listener calls
            // onAnimationUpdate on every change.
            layer.addAnimation(animation);
            animation.addUpdateListener(this);
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Other kinds of content are skipped, and each path found is appended to the list.
        for (int i = 0; i < contentsAfter.size(); i++) {
            if (contentsAfter.get(i) instanceof PathContent) {
                paths.add((PathContent) contentsAfter.get(i));
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        buildPath(parentMatrix);
        paint.setShader(createShader(parentMatrix));
        // Opacity runs 0–100, so parentAlpha 255 and opacity 50 give 127. The clamp holds results
        // outside 0–255: opacity 120 gives 306, which becomes 255.
        int alpha = (int) (parentAlpha * opacityAnimation.getCurrentValue() / 100f);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawPath(path, paint);
    }

    /** The gradient at the current progress, from the start point towards the end point. */
    public Shader createShader(Matrix parentMatrix) {
        PointF start = startPointAnimation.getCurrentValue();
        PointF end = endPointAnimation.getCurrentValue();
        GradientColor gradient = colorAnimation.getCurrentValue();
        Shader shader;
        if (type == GradientType.LINEAR) {
            shader = new LinearGradient(start.x, start.y, end.x, end.y, gradient.getColors(),
                    gradient.getPositions(), Shader.TileMode.CLAMP);
        } else {
            // The radius is the distance from start to end; for example, (0,0) to (3,4) gives 5.
            // Points that coincide get 0.001, because RadialGradient rejects a radius of 0.
            float radius = (float) Math.hypot(end.x - start.x, end.y - start.y);
            shader = new RadialGradient(start.x, start.y, Math.max(radius, 0.001f),
                    gradient.getColors(), gradient.getPositions(), Shader.TileMode.CLAMP);
        }
        // buildPath transformed the path by parentMatrix, so the shader takes the same matrix to
        // line up with it.
        shader.setLocalMatrix(parentMatrix);
        return shader;
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Measures the same merged path that draw fills; the hidden flag and opacity don't change
        // it.
        buildPath(parentMatrix);
        path.computeBounds(outBounds, false);
    }

    public void buildPath(Matrix parentMatrix) {
        // Reset first so the previous call's geometry isn't added again.
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }
    }

    @Override
    public void onAnimationUpdate() {
        // A change in any of the four animations asks the drawable to redraw.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Only OPACITY is handled, and the cast relies on its values being Float; other properties
        // are ignored.
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }
}
