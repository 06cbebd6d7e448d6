/*
 * Immutable description of a gradient fill: gradient type, fill rule, animated colors, opacity,
 * start and end points, and optional highlight length and angle. toContent passes this model,
 * together with the drawable and layer, to a GradientFillRenderer, which produces the content that
 * draws it.
 */
package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

public class GradientFill implements ContentModel {
  public final GradientType gradientType;
  public final Path.FillType fillType;
  public final AnimatableGradient gradientColor;
  public final AnimatableIntegerValue opacity;
  public final AnimatablePoint startPoint;
  public final AnimatablePoint endPoint;
  public final String name;
  /**
   * May be null; neither this nor highlightAngle has a getter, so readers use the fields directly.
   */
  @Nullable public final AnimatableFloatValue highlightLength;
  @Nullable public final AnimatableFloatValue highlightAngle;
  public final boolean hidden;

  public GradientFill(
      String name,
      GradientType gradientType,
      Path.FillType fillType,
      AnimatableGradient gradientColor,
      AnimatableIntegerValue opacity,
      AnimatablePoint startPoint,
      AnimatablePoint endPoint,
      AnimatableFloatValue highlightLength,
      AnimatableFloatValue highlightAngle,
      boolean hidden) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.gradientColor = gradientColor;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.name = name;
    this.highlightLength = highlightLength;
    this.highlightAngle = highlightAngle;
    this.hidden = hidden;
  }

  public AnimatablePoint getEndPoint() {
    return endPoint;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public AnimatableGradient getGradientColor() {
    return gradientColor;
  }

  public GradientType getGradientType() {
    return gradientType;
  }

  public String getName() {
    return name;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public AnimatablePoint getStartPoint() {
    return startPoint;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // A new renderer is created on every call; the model itself keeps no per-layer state.
    return new GradientFillRenderer(drawable, layer, this);
  }
}
