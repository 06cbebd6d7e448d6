/*
 * A keyframe animation with no keyframes, whose every value comes from the value callback; the
 * callback is given the constant as both start and end value, plus the current progress.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.LottieFrameInfo;

import java.util.Collections;

public class ConstantValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
  public final A constantValue;
  public final LottieFrameInfo<A> valueHelper = new LottieFrameInfo<>();

  public ConstantValueAnimation(ValueCallback<A> callback) {
    this(callback, null);
  }

  public ConstantValueAnimation(ValueCallback<A> callback, @Nullable A constant) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(callback);
    this.constantValue = constant;
  }

  @Override public void notifyListeners() {
    // Without a callback there is no value to report, so listeners are skipped.
    if (valueCallback != null) {
      super.notifyListeners();
    }
  }

  @Override
  public float getEndProgress() {
    return 1f;
  }

  @Override public A getValueAt(Keyframe<K> keyframe, float keyframeProgress) {
    return getCurrentValue();
  }

  @Override public A getCurrentValue() {
    // Start and end frames are passed as 0, and getProgress fills all three progress slots.
    return valueCallback.getValue(
        0f, 0f, constantValue, constantValue, getProgress(), getProgress(), getProgress());
  }
}
