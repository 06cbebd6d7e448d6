/*
 * Interpolates a PointF linearly between a keyframe's start and end values. If the inherited value
 * callback returns a non-null point, that point is used instead.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * Keyframe animation for animations of type PointF
 */
public class PointFKeyframeAnimation extends GenericKeyframeAnimation<PointF> {
  /**
   * The same instance is returned from every call and overwritten by the next one. Callers that
   * keep a value must copy it.
   */
  public final PointF tempPoint = new PointF();

  public PointFKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }

  @Override public PointF getValueAt(Keyframe<PointF> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    PointF startValue = keyframe.startValue;
    PointF endValue = keyframe.endValue;
    //noinspection ConstantConditions
    if (valueCallback != null) {
      //noinspection ConstantConditions
      PointF value = valueCallback.getValue(
            keyframe.startFrame,
            keyframe.endFrame,
            startValue,
            endValue,
            keyframeProgress,
            getLinearProgress(),
            getProgress());
      if (value != null) {
        return value;
      }
    }
    // Example: start (0,0), end (10,20) and progress 0.25 give (2.5,5).
    tempPoint.set(
        startValue.x + (keyframeProgress * (endValue.x - startValue.x)),
        startValue.y + (keyframeProgress * (endValue.y - startValue.y)));
    return tempPoint;
  }
}
