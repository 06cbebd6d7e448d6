/*
 * Holds one keyframe and turns its frames into the 0..1 progress of its composition, so callers
 * can find the keyframe that covers a given progress.
 */
package unnamed;

import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

/**
 * One keyframe: a value going from startValue to endValue between startFrame and endFrame of
 * the composition. A keyframe without an interpolator is static and holds its value throughout.
 */
public class Keyframe<T> {
    @Nullable public final AnimationComposition composition;
    @Nullable public final T startValue;
    /**
     * endValue and endFrame stay writable because the parser fills them in from the next keyframe.
     */
    @Nullable public T endValue;
    @Nullable public final Interpolator interpolator;
    public final float startFrame;
    @Nullable public Float endFrame;

    public Keyframe(@Nullable AnimationComposition composition, @Nullable T startValue,
                    @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame,
                    @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /** A static keyframe that covers the whole progress range. */
    public Keyframe(T value) {
        // With no composition the range runs from 0 to 1, so this keyframe contains every progress
        // from 0 up to, but not including, 1.
        this(null, value, value, null, Float.MIN_VALUE, Float.MAX_VALUE);
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        return (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }

    public float getEndProgress() {
        if (composition == null || endFrame == null) {
            return 1f;
        }
        // Take a composition that starts at frame 0 and lasts 100 frames. startFrame 25 and
        // endFrame 75 give the range 0.25 to 0.75, and containsProgress holds from 0.25 up to, but
        // not including, 0.75.
        return getStartProgress()
                + (endFrame - startFrame) / composition.getDurationFrames();
    }

    public boolean isStatic() {
        return interpolator == null;
    }

    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }
}
