/*
 * Holds the nine nullable animatable parts of a layer transform (anchor point, position, rotation,
 * opacity, scale, skew, skew angle, start and end opacity) and passes itself to a new
 * TransformKeyframeAnimation when createAnimation is called. The values are fixed at construction
 * and can be read either as public final fields or through the getters. It yields no drawable
 * content of its own, since toContent returns null.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class AnimatableTransform implements ContentModel {
  @Nullable public final AnimatableAnchorPoint anchorPoint;
  @Nullable public final AnimatableValue<PointF, PointF> position;
  @Nullable public final AnimatableIntegerValue rotation;
  @Nullable public final AnimatableFloatValue opacity;
  @Nullable public final AnimatableScaleValue scale;

  @Nullable public final AnimatableFloatValue skew;
  @Nullable public final AnimatableFloatValue skewAngle;

  @Nullable public final AnimatableFloatValue endOpacity;
  @Nullable public final AnimatableFloatValue startOpacity;

  /**
   * Every part is left null, so anyone reading the fields or getters of such a transform must
   * handle null for each one.
   */
  public AnimatableTransform(){
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * The parameter order differs from the field order: skewAngle comes before skew and startOpacity
   * before endOpacity, so positional callers must follow this signature and not the field list.
   */
  public AnimatableTransform(@Nullable AnimatableAnchorPoint anchorPoint, @Nullable AnimatableValue<PointF, PointF> position,
      @Nullable AnimatableIntegerValue rotation, @Nullable AnimatableFloatValue opacity, @Nullable AnimatableScaleValue scale,
      @Nullable AnimatableFloatValue skewAngle, @Nullable AnimatableFloatValue skew, @Nullable AnimatableFloatValue startOpacity, @Nullable AnimatableFloatValue endOpacity) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.rotation = rotation;
    this.opacity = opacity;
    this.scale = scale;
    this.skewAngle = skewAngle;
    this.skew = skew;
    this.startOpacity = startOpacity;
    this.endOpacity = endOpacity;

  }

  @Nullable
  public AnimatableAnchorPoint getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable
  public AnimatableFloatValue getSkew() {
    return skew;
  }

  @Nullable public AnimatableScaleValue getScale() {
    return scale;
  }

  @Nullable public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable
  public AnimatableFloatValue getOpacity() {
    return opacity;
  }

  @Nullable public AnimatableIntegerValue getRotation() {
    return rotation;
  }

  @Nullable
  public AnimatableFloatValue getStartOpacity() {
    return startOpacity;
  }

  @Nullable
  public AnimatableFloatValue getEndOpacity() {
    return endOpacity;
  }

  @Nullable
  public AnimatableFloatValue getSkewAngle() {
    return skewAngle;
  }

  /**
   * Always returns null, so code that turns content models into Content must accept a null result
   * from this model.
   */
  @Nullable
  @Override
  public Content toContent(LottieDrawable lottieDrawable, BaseLayer layer) {
    return null;
  }

  /**
   * Builds a fresh animation on each call that reads its values from this transform; nothing is
   * cached here.
   */
  public TransformKeyframeAnimation createAnimation(){
    return new TransformKeyframeAnimation(this);
  }
}
