package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.ScaleXY;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the parts of a transform on the progress of the layer they are added to, and gives the
 * matrix and opacity they make at that progress. An absent part leaves the matrix as it is.
 */
public class TransformKeyframeAnimation {
    public final Matrix matrix = new Matrix();
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    @Nullable public final BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    @Nullable public final BaseKeyframeAnimation<PointF, PointF> position;
    @Nullable public final BaseKeyframeAnimation<?, Float> rotation;
    @Nullable public final BaseKeyframeAnimation<?, Float> opacity;
    @Nullable public final BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    @Nullable public final BaseKeyframeAnimation<?, Float> skew;
    @Nullable public final BaseKeyframeAnimation<?, Float> skewAngle;

    public TransformKeyframeAnimation(AnimatableTransform transform) {
        anchorPoint = add(transform.anchorPoint == null ? null : transform.anchorPoint.createAnimation());
        position = add(transform.position == null ? null : transform.position.createAnimation());
        rotation = add(numbers(transform.rotation));
        opacity = add(numbers(transform.opacity));
        scale = add(transform.scale == null ? null : new ScaleKeyframeAnimation(transform.scale.keyframes));
        skew = add(numbers(transform.skew));
        skewAngle = add(numbers(transform.skewAngle));
    }

    @Nullable
    private <T extends BaseKeyframeAnimation<?, ?>> T add(@Nullable T animation) {
        if (animation != null) {
            animations.add(animation);
        }
        return animation;
    }

    @Nullable
    private static <N extends Number> NumberKeyframeAnimation<N> numbers(@Nullable BaseAnimatableValue<N> value) {
        return value == null ? null : new NumberKeyframeAnimation<>(value.keyframes);
    }

    public void addAnimationsToLayer(BaseLayer layer) {
        for (int i = 0; i < animations.size(); i++) {
            layer.addAnimation(animations.get(i));
        }
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).addUpdateListener(listener);
        }
    }

    /** Opacity in percent; 100 when the transform has none. */
    public float getOpacity() {
        return opacity == null ? 100f : opacity.getCurrentValue();
    }

    /**
     * Moves to the position, turns, skews along the skew axis and scales, all about the anchor
     * point. The returned matrix is reused by the next call.
     */
    public Matrix getMatrix() {
        matrix.reset();
        if (position != null) {
            PointF value = position.getCurrentValue();
            matrix.preTranslate(value.x, value.y);
        }
        if (rotation != null) {
            matrix.preRotate(rotation.getCurrentValue());
        }
        if (skew != null) {
            float axis = 90f - (skewAngle == null ? 0f : skewAngle.getCurrentValue());
            matrix.preRotate(axis);
            matrix.preSkew(0f, (float) Math.tan(Math.toRadians(skew.getCurrentValue())));
            matrix.preRotate(-axis);
        }
        if (scale != null) {
            ScaleXY value = scale.getCurrentValue();
            matrix.preScale(value.getScaleX(), value.getScaleY());
        }
        if (anchorPoint != null) {
            PointF value = anchorPoint.getCurrentValue();
            matrix.preTranslate(-value.x, -value.y);
        }
        return matrix;
    }
}
