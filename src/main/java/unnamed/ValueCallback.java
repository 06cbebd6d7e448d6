package unnamed;

import androidx.annotation.Nullable;

/**
 * Supplies an animation's value in place of its keyframes. By default it answers the value it
 * was given; a subclass computes one from the frame and progress it is passed.
 */
public class ValueCallback<T> {
    @Nullable public BaseKeyframeAnimation<?, ?> animation;
    @Nullable public T value;

    public ValueCallback() {
    }

    public ValueCallback(@Nullable T value) {
        this.value = value;
    }

    public void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    @Nullable
    public T getValue(float startFrame, float endFrame, T startValue, T endValue,
                      float linearKeyframeProgress, float interpolatedKeyframeProgress,
                      float overallProgress) {
        return value;
    }
}
